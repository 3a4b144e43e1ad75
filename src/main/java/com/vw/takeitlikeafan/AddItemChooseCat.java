package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * "Add Item" from the side menu: the user picks the new item's category. Music is the only
 * category with an add screen.
 */
public class AddItemChooseCat extends BaseActivity {

    Button music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_item_choose_cat);
        setupLayout();

        music = (Button) findViewById(R.id.chooseCatMusic);
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddItemChooseCat.this, AddItemMusicActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(AddItemChooseCat.this);
    }
}
