/*
 * Shows category names as checkboxes in an ArrayAdapter and records each tick in
 * GlobalData.BackUpcategoryJavas. The label comes from the list passed to the constructor. The
 * checked state is read from and written to the shared backup list at the same position, so both
 * lists must line up index for index. Rows reuse a Holder kept as the view tag.
 */
package com.vw.takeitlikeafan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.vw.takeitlikeafan.GlobalData;
import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.CategoryJava;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<CategoryJava> {

    public GlobalData globalData;
    RecyclerView recyclerView;
    String parentid;
    private Context _context;
    private int _layoutResourceId;
    private ArrayList<CategoryJava> _data;
    private Holder pHolder;

    public CategoryListAdapter(Context context, int layoutResourceId, ArrayList<CategoryJava> projectList) {
        super(context, layoutResourceId, projectList);
        try {
            _layoutResourceId = layoutResourceId;
            _context = context;
            _data = projectList;
            globalData = GlobalData.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            pHolder = new Holder();
            view = ((Activity) _context).getLayoutInflater().inflate(R.layout.category_adapter, parent, false);
            pHolder.name = (CheckBox) view.findViewById(R.id.checkboxCategory);
            // Made unfocusable so the checkbox does not take focus away from the list row.
            pHolder.name.setFocusable(false);

            try {
                view.setTag(pHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pHolder = (Holder) view.getTag();
        }
        pHolder.name.setText(Html.fromHtml(_data.get(position).name));
        String name = globalData.BackUpcategoryJavas.get(position).name;
        // The checked state is restored from the backup list on each bind, so a recycled row does
        // not keep the previous row's tick.
        pHolder.name.setChecked(globalData.BackUpcategoryJavas.get(position).isChecked);
        pHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // onClick runs after the checkbox has toggled, so this value is the new state.
                boolean ischecked = cb.isChecked();
                String name = cb.getText().toString();
                // The entry is replaced by a new CategoryJava that copies id, name, parent_id and
                // subCategoryJavas and carries the new checked flag, instead of changing the
                // existing object.
                globalData.BackUpcategoryJavas.set(position, new CategoryJava(globalData.BackUpcategoryJavas.get(position).id,
                        globalData.BackUpcategoryJavas.get(position).name, globalData.BackUpcategoryJavas.get(position).parent_id, globalData.BackUpcategoryJavas.get(position).subCategoryJavas,ischecked));
            }
        });
        return view;
    }

    static class Holder {
        CheckBox name;
    }
}
