/*
 * Shows a list of CONNECTIONS records in a RecyclerView, one row per record, with the record's
 * name and an image fetched through ImageLoader. onCreateViewHolder makes this adapter the click
 * listener of every row. onBindViewHolder stores the row's record as its view tag. onClick reads
 * the tag back and hands the record to the listener set through setOnItemClickListener.
 */
package com.vw.takeitlikeafan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.CONNECTIONS;
import com.vw.takeitlikeafan.adapterclasses.DashBoardFanInterface;
import com.vw.takeitlikeafan.adapterclasses.RecyclerViewHolder;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;

import java.util.ArrayList;

public class RecyclickConnectionAdapter extends RecyclerView.Adapter<RecyclerViewHolder> implements View.OnClickListener {

    private Context context;
    ImageLoader imageLoader;
    private DashBoardFanInterface<CONNECTIONS> itemClickListener;
    private ArrayList<CONNECTIONS> arrayList;


    public RecyclickConnectionAdapter(Context context, ArrayList<CONNECTIONS> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (arrayList != null ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder mainHolder, int i) {
        final CONNECTIONS model =arrayList.get(i);
        RecyclerViewHolder holder = (RecyclerViewHolder) mainHolder;
        int Loader= R.drawable.round;

        holder.title.setText(model.name);
        String  mArray[]= model.image.split(",");
        String ImageUrl= model.image.replace("\\","");
        imageLoader.DisplayImage(ImageUrl,Loader,holder.imageview);
        // The tag is the only link from a clicked row back to its record; onClick casts it back to
        // CONNECTIONS.
        mainHolder.itemView.setTag(model);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup mainGroup, int viewType) {
        // Inflate the item Layout
        View mainView = LayoutInflater.from(mainGroup.getContext()).inflate(R.layout.connection_adapter, mainGroup, false);
        RecyclerViewHolder listHolder = new RecyclerViewHolder(mainView);
        // One adapter instance listens to every row it creates.
        mainView.setOnClickListener(this);
        return listHolder;
    }

    @Override
    public void onClick(View view) {
        // Taps made before setOnItemClickListener is called are ignored.
        if (itemClickListener != null) {
            final CONNECTIONS model = (CONNECTIONS) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    public void setOnItemClickListener(DashBoardFanInterface<CONNECTIONS> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
