/*
 * Feeds a grid one cell per name, pairing each name with the bitmap at the same index of a second
 * list, so the bitmap list must be at least as long as the name list. Both lists are the caller's
 * own objects, so refilling them in place changes what the grid shows. A new cell is inflated on
 * every getView call.
 */
package dev.andro.audio.photo.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewBookAdapter extends BaseAdapter {
	TextView txttitle;
	ImageView imageViewbooktitlemain;	
	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Each adapter keeps its own lists, so a newer grid doesn't change an older one.
	 */
	private ArrayList<Bitmap> mBookbitmap = null;
	private ArrayList<String> mBooklist = null;
	Bitmap bits;

	public ViewBookAdapter(Context context, ArrayList<String> booklist, ArrayList<Bitmap> bookbitmap) {
		
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBooklist = booklist;
		mBookbitmap = bookbitmap;

	}
	
	@Override
	public int getCount(){
		return mBooklist.size();
	}
	
	@Override
	public Object getItem(int position){
		return null;
	}
	
	@Override
	public long getItemId(int position){
		// Every position reports the same id, the current name count.
		return mBooklist.size();
	}
	
	public void remove(String filePath){		
		// Removes only the first equal name; the bitmap list is left as it is.
		mBooklist.remove(filePath);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, and with a null parent the item root's layout parameters
		// are not applied.
		View vi = mInflater.inflate(R.layout.adapter_viewbook, null);
		txttitle = (TextView) vi.findViewById(R.id.textView_filename);
		
		imageViewbooktitlemain = (ImageView) vi.findViewById(R.id.imageViewbooktitlemain);
		
		txttitle.setText(mBooklist.get(position));
		bits=mBookbitmap.get(position);
		
		imageViewbooktitlemain.setImageBitmap(bits);
		return vi;
	}
}
