/*
 * Shows sub-categories as checkboxes in a ListView. The checked state lives in the shared
 * GlobalData.BackUpcategoryJavas list, not in the adapter's own data. Each bind finds the category
 * whose name equals the parent id given to the constructor. It reads that category's sub-category
 * at the same position to set the checkbox. A tap writes the box's new state back into that same
 * slot. The adapter's list and the category's sub-category list must therefore keep the same
 * order.
 */
package com.vw.takeitlikeafan.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.vw.takeitlikeafan.GlobalData;
import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.SubCategoryJava;

import java.util.ArrayList;

public class SubCategoryListAdapter extends ArrayAdapter<SubCategoryJava> {

    private int _layoutResourceId;
    private Context _context;
    private ArrayList<SubCategoryJava> _data;
    /**
     * Reassigned on every getView, so it only refers to the holder of the row being bound at that
     * moment.
     */
    private Holder pHolder;
    String _parent_id, parentid;
    GlobalData globalData;
    /**
     * Kept between calls; when no category name matches, it keeps the value from the last match,
     * starting at 0.
     */
    int index;

    public SubCategoryListAdapter(Context context, int layoutResourceId, ArrayList<SubCategoryJava> data, String parent_id) {
        super(context, layoutResourceId, data);
        try {
            this._layoutResourceId = layoutResourceId;
            this._context = context;
            this._data = data;
            globalData = GlobalData.getInstance();
            this._parent_id = parent_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mview = convertView;
        if (mview==null){
            // The constructor's context must be an Activity, or this cast throws.
            LayoutInflater _layoutInflater = ((Activity)_context).getLayoutInflater();
            pHolder =new Holder();
            mview = _layoutInflater.inflate(R.layout.category_adapter,parent,false);
            pHolder.name =(CheckBox)mview.findViewById(R.id.checkboxCategory);

            try {
                mview.setTag(pHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            pHolder=(Holder)mview.getTag();
        }
        // Html.fromHtml decodes markup and entities in the name, e.g. "A &amp; B" shows as "A &
        // B".
        pHolder.name.setText(Html.fromHtml(_data.get(position).Name));

        try {
            // The loop does not stop at the first match, so with duplicate names the last matching
            // category wins.
            for (int k = 0; k < globalData.BackUpcategoryJavas.size(); k++) {
                if (globalData.BackUpcategoryJavas.get(k).name.equals(_parent_id)) {
                    index = k;
                }
            }
            // Reading from the shared list keeps the state when rows are recycled. An out-of-range
            // index is caught and printed, and the box then keeps the checked state of whatever
            // row it last showed.
            pHolder.name.setChecked(globalData.BackUpcategoryJavas.get(index).subCategoryJavas.get(position).isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh listener on each bind captures the position the view now shows.
        pHolder.name.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v ;
                // By the time the click listener runs, CheckBox has already toggled, so this is
                // the new state.
                boolean mStartChecked = cb.isChecked();
                SubCategoryJava subCategoryJava;
                String subCateID = cb.getText().toString();
                for (int k = 0; k < globalData.BackUpcategoryJavas.size(); k++) {
                    if (globalData.BackUpcategoryJavas.get(k).name.equals(_parent_id)) {
                        index = k;
                    }
                }
                // Replace the entry with a copy carrying the new checked state
                subCategoryJava = new SubCategoryJava(globalData.BackUpcategoryJavas.get(index).subCategoryJavas.get(position).id, globalData.BackUpcategoryJavas.get(index).subCategoryJavas.get(position).Name,
                        globalData.BackUpcategoryJavas.get(index).subCategoryJavas.get(position).parent_id, mStartChecked);
                // Writing in place lets the next getView for this position read the updated state.
                globalData.BackUpcategoryJavas.get(index).subCategoryJavas.set(position,subCategoryJava);
            }
        });

        return mview;
    }


    static class Holder
    {
        CheckBox name;
    }

}
