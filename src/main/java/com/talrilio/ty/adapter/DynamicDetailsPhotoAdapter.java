/*
 * Shows a list of Media items as square thumbnails with a GIF badge, using ImageParams supplied by
 * the caller. Each bind tags the thumbnail view with its thumbnail URL and calls
 * AsyncBitmapLoader.loadBitmap inside getView itself.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.widget.SquareImageView;
import com.raltetra.cc.R;

import java.util.List;

public class DynamicDetailsPhotoAdapter extends BaseAdapter {
    private List<Media> dynamicsPhotos;
    private Context context;
    private ImageParams imageParams;
    public DynamicDetailsPhotoAdapter( Context context,List<Media> dynamicsPhotos,ImageParams imageParams){
        super();
        this.context = context;
        this.imageParams = imageParams;
        // The list is stored as given and read directly; getCount takes its size, so it must not
        // be null.
        this.dynamicsPhotos = dynamicsPhotos;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_image, null);
            holder = new ViewHolder();
            holder.setImageView((SquareImageView)convertView.findViewById(R.id.image));
            holder.setGifImageView((ImageView)convertView.findViewById(R.id.gif_icon));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Media dynamicPhoto = dynamicsPhotos.get(position);
        // The thumbnail URL replaces any tag left on a recycled view before the load request is
        // made.
        holder.getImageView().setTag(dynamicPhoto.getThumbnailUrl());
        AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,  dynamicPhoto.getThumbnailUrl(), holder.getImageView());
        // The badge depends on the full-size URL, not the thumbnail, and on a case-sensitive
        // ".gif" suffix; a null URL hides it. Both branches set visibility because recycled rows
        // may carry the other state.
        if(dynamicPhoto.getUrl()!=null&&dynamicPhoto.getUrl().endsWith(".gif")){
        	holder.getGifImageView().setVisibility(View.VISIBLE);
        }else{
        	holder.getGifImageView().setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the image and badge views found at inflation.
     */
    static class ViewHolder{
        private SquareImageView   imageView;
        private ImageView gifImageView;
		public SquareImageView getImageView() {
			return imageView;
		}
		public void setImageView(SquareImageView imageView) {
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
