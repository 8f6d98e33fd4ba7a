/*
 * Feeds a grid of a post's attachment images from an array of relative paths. Each cell loads the
 * image domain plus its path, and tapping any cell opens the image pager with the full URL list
 * and the tapped index as STATE_POSITION.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ui.community.ImagePagerActivity;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;

// 使用自定义的适配器CommunityImgAdapter  
public class CommunityImgAdapter extends BaseAdapter {  
    /**
     * Relative paths as passed in; getCount returns their number, so the array must not be null.
     */
    private  String[] attas;  
    private Context mContext;
    ViewHolder holder = null;
    
    public CommunityImgAdapter(Context c,String[] attaArr) {  
    	attas = attaArr;
    	mContext = c;
    }  
  
    @Override  
    public int getCount() {  
        return attas.length;  
    }  
  
    @Override  
    public Object getItem(int position) {  
        // The position itself is returned as the item.
        return position;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
       
        // A freshly inflated cell gets a new holder stored in its tag; a recycled cell reuses the
        // stored one.
        if(convertView == null){
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.community_img_layout, null); 
        	holder = new ViewHolder();  
        	holder.imageView = (ImageView) convertView.findViewById(R.id.community_file_image); 
        	convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        // The path is joined to the image domain and loaded at a width of 200 dip.
        PicassoHelper.loadNetUrlByDip(PicassoHelper.IMG_DOMAIN+attas[position],200,0,holder.imageView); 
        
        holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent viewZoomImage = new Intent();
				viewZoomImage.setClass(mContext, ImagePagerActivity.class);
				viewZoomImage.putStringArrayListExtra("image_urls",tolist());
				// tolist keeps the order of attas, so the tapped position matches the same image
				// in the list sent with it.
				viewZoomImage.putExtra("STATE_POSITION", position);
				mContext.startActivity(viewZoomImage);
			}
		});
        
        return convertView;  
    }  
    private class ViewHolder {

        public ImageView imageView;

    }
    
    /**
     * Rebuilt on every tap, prefixing each path with the image domain.
     */
    private ArrayList<String> tolist(){
    	ArrayList<String> list = new ArrayList<String>();
    	for (String url : attas) {
    		list.add(PicassoHelper.IMG_DOMAIN+url);
		}
    	return list;	
    }
  
}
