/*
 * Binds a list of Media items to grid cells, each with a thumbnail and a GIF badge. getView tags
 * each cell's image view with its thumbnail URL and hands it to the shared loader's setBitmap.
 * showImage then looks every item up in the grid by that tag and calls loadBitmap, so it only
 * reaches cells that getView has already bound. The list, grid and image parameters are all
 * supplied by the caller and kept by reference.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talrilio.gui.bean.ImageParams;
import com.talrilio.http.AsyncBitmapLoader;
import com.talrilio.ty.bean.Media;
import com.raltetra.cc.R;

import java.util.List;

public class DynamicPhotoAdapter extends BaseAdapter {
    
    private Context context;
    private List<Media> dynamicsPhotos;
    private ImageParams imageParams;
    private GridView gridView;
    
    public DynamicPhotoAdapter(Context context, List<Media> dynamicsPhotos, GridView gridView, ImageParams imageParams) {
        this.context = context;
        this.imageParams = imageParams;
        
        this.dynamicsPhotos = dynamicsPhotos;
        this.gridView = gridView;
    }
    
    @Override
    public int getCount() {
        return dynamicsPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicsPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if(v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.dynamic_image, null);
            holder = new ViewHolder();
            
            holder.setImageView((ImageView) v.findViewById(R.id.image));
            holder.setGifImageView((ImageView) v.findViewById(R.id.gif_icon));
            
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        
        Media dynamicPhoto = dynamicsPhotos.get(position);
        // This tag is the lookup key showImage uses; if two items share a thumbnail URL,
        // findViewWithTag returns only one matching view.
        holder.getImageView().setTag(dynamicPhoto.getThumbnailUrl());
        
        AsyncBitmapLoader.getBitmapLoader().setBitmap(imageParams, dynamicPhoto.getThumbnailUrl(), holder.getImageView());
        
        // The badge is based on the full URL, not the thumbnail, and the check is case-sensitive,
        // so "a.GIF" hides it; both branches run because cells are recycled.
        if (dynamicPhoto.getUrl() != null && dynamicPhoto.getUrl().endsWith(".gif")) {
            holder.getGifImageView().setVisibility(View.VISIBLE);
        } else {
            holder.getGifImageView().setVisibility(View.GONE);
        }

        return v;
    }

    public void showImage() {
        // A null or empty list means there is nothing to look up.
        if(dynamicsPhotos == null || dynamicsPhotos.size()<=0) return;
        
        for(int i = 0; i < dynamicsPhotos.size(); i ++) {
            Media media = dynamicsPhotos.get(i);
            if(media != null) {

                // A cell not currently in the grid, such as one scrolled off, has no view with
                // this tag, so imageView is null here and is passed on as is.
                ImageView imageView = (ImageView) gridView.findViewWithTag(media.getThumbnailUrl());
                AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, media.getThumbnailUrl(), imageView);
            }
        }
    }

    static class ViewHolder {
        private ImageView imageView;
        private ImageView gifImageView;

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public ImageView getGifImageView() {
            return gifImageView;
        }

        public void setGifImageView(ImageView gifImageView) {
            this.gifImageView = gifImageView;
        }

    }
}
