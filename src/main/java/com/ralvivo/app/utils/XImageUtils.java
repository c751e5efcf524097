/*
 * Loads remote or resource images into ImageViews through Glide from one eagerly created shared
 * instance reached via getInstance. Every method builds one request chain: a source, a thumbnail
 * pass at 10% of full size shown until the full image arrives, a scale mode, and disk caching of
 * both original and resized data. Some methods add placeholder and error images, and the round and
 * circle variants add a GlideRoundTransform or GlideCircleTransform built from the context. No
 * state is kept between calls, so each call stands alone and a later call on the same ImageView
 * lets Glide replace the earlier request.
 */
package com.ralvivo.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralvivo.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载工具  glide
 * 
 *
 */
public class XImageUtils {

	
	/**
	 * Created at class load, so getInstance never returns null and needs no locking.
	 */
	private static XImageUtils instance = new XImageUtils();
	private XImageUtils(){}
	
	public static XImageUtils getInstance(){
		return instance;
	}

	/** 加载圆弧图片*/
	public void loadRoundImage(Context mContext, String url, ImageView iv,int imageRes,int radius) {
		// radius is handed unchanged to GlideRoundTransform, and fitCenter keeps the whole image
		// visible inside the view.
		Glide.with(mContext)
		.load(url)
		.thumbnail(0.1f)
		.fitCenter()
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, radius)})
		.into(iv);
	}
	
	/** 头像专用*/
	 public void loadCircleImage(Context mContext, String url, ImageView iv) {
	        Glide.with(mContext)
	                .load(url)
	                .thumbnail(0.1f)
	                .centerCrop()
	                .diskCacheStrategy(DiskCacheStrategy.ALL)
	                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
	                .into(iv);
	    }
	 
	 public void loadCircleImage(Context mContext, String url, ImageView iv,int headImg,int errorId) {
	        // errorId is used both as the loading placeholder and as the failure image.
	        Glide.with(mContext)
	                .load(url)
	                .thumbnail(0.1f)
	                .centerCrop()      
	                .placeholder(errorId )
	                .error(errorId)
	                .diskCacheStrategy(DiskCacheStrategy.ALL)
	                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
	                .into(iv);
	    }
	 
	 public void loadLocalCircleImage(Context mContext, int imageRes, ImageView iv){
		 // Loads a drawable resource id instead of a URL, with the same circle transform and
		 // caching as the URL variants.
		 Glide.with(mContext)
         .load(imageRes)
         .thumbnail(0.1f)
         .centerCrop()
         .diskCacheStrategy(DiskCacheStrategy.ALL)
         .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
         .into(iv);
	 }
	    
	 
	 /** 加载矩形图片*/
	 public void loadCenterImage(Context mContext, String url, ImageView iv) {
	        Glide.with(mContext)
	                .load(url)
	                .thumbnail(0.1f)
	                .centerCrop()
	                .diskCacheStrategy(DiskCacheStrategy.ALL)
	                .into(iv);
	    }
	 
	 /** 加载矩形图片*/
	 public void loadCenterImage(Context mContext, String url, ImageView iv,int headImg,int errorImg) {
	        Glide.with(mContext)
	                .load(url)
	                .thumbnail(0.1f)
	                .centerCrop()
	                .placeholder(errorImg)
	                .error(errorImg)
	                .diskCacheStrategy(DiskCacheStrategy.ALL)
	                .into(iv);
	    }
	 
	 /** 加载保持原图片比例图片*/
	 public void loadFitImage(Context mContext, String url, ImageView iv) {
	        // Without caller images, R.mipmap.default_pics fills the view while loading and stays
	        // there if the load fails.
	        Glide.with(mContext).load(url)
	                .thumbnail(0.1f)
	                .fitCenter()
	                .diskCacheStrategy(DiskCacheStrategy.ALL)
	                .placeholder(R.mipmap.default_pics)
	                .error(R.mipmap.default_pics)
	                .into(iv);
	    }
	 
	 /** 加载保持原图片比例图片*/
	 public void loadFitImage(Context mContext, String url, ImageView iv,Drawable headImag,Drawable errorImg) {
	        Glide.with(mContext).load(url)
	                .thumbnail(0.1f)
	                .fitCenter()
	                .placeholder(errorImg)
	                .error(errorImg)
	                .diskCacheStrategy(DiskCacheStrategy.ALL)
	                .into(iv);
	    }  
	 	 
}
