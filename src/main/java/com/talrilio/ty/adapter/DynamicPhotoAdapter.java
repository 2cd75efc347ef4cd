/*
 * Feeds Media thumbnails into a GridView in two steps. getView tags each square image with its
 * thumbnail URL and calls AsyncBitmapLoader.setBitmap. showImage then walks every item and calls
 * loadBitmap for the view that findViewWithTag returns from the grid. The tag set in getView is
 * the only link between the two calls, so both must use the same thumbnail URL.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.widget.SquareImageView;
import com.raltetra.cc.R;

import java.util.List;

public class DynamicPhotoAdapter extends BaseAdapter {
    private List<Media> dynamicsPhotos;
    private Context context;
    private ImageParams imageParams;
    private GridView gridView;

    public DynamicPhotoAdapter( Context context,List<Media> dynamicsPhotos, GridView gridView, ImageParams imageParams){
        super();
        this.context = context;
        this.imageParams = imageParams;
        this.dynamicsPhotos = dynamicsPhotos;
        // The grid is kept so showImage can search its children. The list is stored as given and
        // read directly.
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
        holder.getImageView().setTag(dynamicPhoto.getThumbnailUrl());
        AsyncBitmapLoader.getBitmapLoader().setBitmap( imageParams,  dynamicPhoto.getThumbnailUrl(), holder.getImageView());
        // The GIF badge shows when the full URL ends in ".gif", which is case-sensitive; the else
        // branch resets it for recycled cells.
        if(dynamicPhoto.getUrl()!=null&&dynamicPhoto.getUrl().endsWith(".gif")){
        	holder.getGifImageView().setVisibility(View.VISIBLE);
        }else{
        	holder.getGifImageView().setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 加载所有缩略图
     */
    public void showImage(){
        // A null or empty list returns at once. For each non-null item, the grid view tagged with
        // its thumbnail URL is found. findViewWithTag returns the first match, so two items
        // sharing a thumbnail URL both reach the same view.
        if( dynamicsPhotos != null && dynamicsPhotos.size()>0){
            for(int i=0;i< dynamicsPhotos.size();i++){
            	Media dynamicPhoto =  dynamicsPhotos.get(i);
                if(dynamicPhoto == null){
                    continue;
                }
                ImageView iv = (ImageView)gridView.findViewWithTag(dynamicPhoto.getThumbnailUrl());
                AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, dynamicPhoto.getThumbnailUrl(), iv);
            }
        }else{
            return ;
        }
    }

    /**
     * Caches the image and badge views of one inflated cell.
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
