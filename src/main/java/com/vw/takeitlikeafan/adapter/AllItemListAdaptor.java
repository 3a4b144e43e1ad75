/*
 * Shows AllItemsJava listings in a RecyclerView with title, username, dollar price and a
 * thumbnail. Rows are inflated from the layout id given to the constructor, and the adapter is the
 * click listener for every row. The bound item is stored as the row's tag, and onClick hands it to
 * the OnRecyclerViewItemClickListener set through setOnItemClickListener. Without a listener,
 * clicks do nothing.
 */
package com.vw.takeitlikeafan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.AllItemsJava;
import com.vw.takeitlikeafan.adapterclasses.OnRecyclerViewItemClickListener;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;

import java.util.ArrayList;

public class AllItemListAdaptor extends RecyclerView.Adapter<AllItemListAdaptor.ViewHolder>  implements View.OnClickListener{
    private ArrayList<AllItemsJava> items;
    private int itemLayout;
    ImageLoader imageLoader;
    /**
     * Reused by each bind, so its value only matters during the current onBindViewHolder call.
     */
    String imageUrl;
    private Context _context;
    private OnRecyclerViewItemClickListener<AllItemsJava> itemClickListener;

    public AllItemListAdaptor(ArrayList<AllItemsJava> items, int itemLayout,Context context) {
        this.items = items;
        this.itemLayout = itemLayout;
        imageLoader = new ImageLoader(context);
        _context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        ViewGroup mainGroup = (ViewGroup) mInflater.inflate(itemLayout, viewGroup, false);
        ViewHolder listHolder = new ViewHolder(mainGroup);
        mainGroup.setOnClickListener(this);
        return listHolder;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            AllItemsJava model = (AllItemsJava) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    //On Click Listener
    public void setOnItemClickListener(OnRecyclerViewItemClickListener<AllItemsJava> listener) {
        this.itemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllItemsJava item = items.get(position);
        holder.Title.setText(item.title);
        holder.name.setText(item.username);
        // The price is prefixed with "$" exactly as stored, with no number formatting; for example
        // "12.5" shows as "$12.5".
        holder.price.setText("$"+item.price);
        int loader = R.drawable.loader;
        // images must be non-null, since equals is called on it; an empty value leads to an empty
        // URL.
        if (!item.images.equals("")){
            // Spaces in the file name are encoded as %20 before it is appended to the fixed
            // thumbnail folder address; for example "my shoe.jpg" becomes "my%20shoe.jpg".
            imageUrl = "https://shop.example/uploads/Item_Images/Item_Thumb_Images/" + item.images.replace(" ","%20");
        }else{
            // The empty URL is passed on as is; what the row then shows is decided inside
            // ImageLoader.DisplayImage.
            imageUrl = "";
        }
        imageLoader.DisplayImage(imageUrl,loader,holder.image);
        // onClick reads this tag back to know which item was tapped.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Title,name,price;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so later binds do not search the view tree
            // again.
            Title = (TextView) itemView.findViewById(R.id.txtBuisnessName);
            name = (TextView) itemView.findViewById(R.id.txtauthorname);
            price = (TextView) itemView.findViewById(R.id.txtprice);
            image = (ImageView) itemView.findViewById(R.id.imgBuisness);

        }
    }
}
