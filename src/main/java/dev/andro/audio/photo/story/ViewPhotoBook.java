/*
 * Shows the album folders under one storage directory as a grid, each with a cover decoded from
 * the album's first entry. Tapping an album opens VideoPlay with an .mp4 from that album and the
 * album's own path, and a long press asks before deleting the album and rebuilding the grid. The
 * fields bookNames, bitdata, listFile and lists are refilled in place and shared between the
 * listing methods. Grid positions index straight into listFile, so listFile must come from the
 * same listing as the names shown. Back shows an interstitial ad if one has loaded, and closing
 * that ad finishes the screen.
 */
package dev.andro.audio.photo.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class ViewPhotoBook extends Activity implements AdapterView.OnItemClickListener {
	File FinalPath;
	ViewBookAdapter adapter;
	GridView mBooksList;
	TextView txtview;
	private File mBookName;
	boolean isPresent;
	String albumname;
	

	ArrayList<String> bookslist;
	ViewBookAdapter viewbooks;

	ArrayList<String> arrayFile = new ArrayList<String>();    
	File[] listFile;
	ArrayList<String> bookNames = new ArrayList<String>();
	Dialog localDialog;
	Boolean flag = false;

	ArrayList<File> files = new ArrayList<File>();
	File[] lists;
	ArrayList<Bitmap> bitdata = new ArrayList<Bitmap>();

	ArrayList<File> pagelist = new ArrayList<File>();
	private InterstitialAd interstitialAd;

	/**
	 * Returns the same bookNames list each time, cleared and refilled, so callers holding it see
	 * it change.
	 */
	public ArrayList<String> getFromSdcard() {

		// removeAll on itself empties the list, and the adapter holding it sees the change.
		if (bookNames.size() > 0)
			bookNames.removeAll(bookNames);
		
		// When FinalPath is not a directory, the list comes back empty and listFile keeps whatever
		// it held before.
		if (FinalPath.isDirectory()) {

			listFile = FinalPath.listFiles();

			for (int i = 0; i < listFile.length; i++) {
				bookNames.add(listFile[i].getName());				
			}
		}
		return bookNames;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_photo_book);
		

		//START BANNER AD
		
		AdView mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        interstitialAd = new InterstitialAd(ViewPhotoBook.this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
           
          }

          @Override
          public void onAdFailedToLoad(int i) {
          }

          @Override
          public void onAdClosed() {
            
        	// Back only shows the ad, so the screen finishes here, once the ad is dismissed.
        	finish();
          }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
		
		isPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isPresent) {
			// The path is the external storage root, then the account name, then the folder name;
			// mkdirs also creates any missing parents.
			FinalPath = new File(Environment.getExternalStorageDirectory() + "/"
					+ getString(R.string.account_name) + "/" + getString(R.string.Folder_name));
			if (!FinalPath.exists()) {				
				FinalPath.mkdirs();
			}			
		} else {
			// getDir creates the private directory if needed, but the album folder inside it is
			// not created here.
			FinalPath = new File(getDir(getString(R.string.account_name), Context.MODE_PRIVATE),
					getString(R.string.Folder_name));			
		}
	
		mBooksList = (GridView) findViewById(R.id.gridview_books);			
		txtview=(TextView)findViewById(R.id.textViewhidden);
		// getImagesFromSdcard below may delete small albums and then refills bookNames and
		// listFile, so the adapter gets the pruned names; bookslist is the same bookNames object
		// either way.
		bookslist = getFromSdcard();
		
		if (bookslist.size() > 0) {
			txtview.setVisibility(View.GONE);
			mBooksList.setVisibility(View.VISIBLE);
			getImagesFromSdcard();
			adapter = new ViewBookAdapter(this, bookslist, bitdata);	
			mBooksList.setAdapter(adapter);				
			mBooksList.setOnItemClickListener(this);
			mBooksList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
					// Uses listFile from the latest getFromSdcard call, so position maps to the
					// same folder the cell shows.
					Delete_Dialog(listFile[position]);
					return true;
				}
			});

		}else{
			txtview.setVisibility(View.VISIBLE);
		}

	}

	public void Delete_Dialog(final File albumname) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.close);
			builder.setTitle("Delete");
			builder.setMessage("Are you sure You want to Delete The Album? ");

			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,int which) {

									// Deletion reports success only if the album folder itself is
									// gone.
									flag = deleteDirectory(albumname);
									if (flag) {

										Toast.makeText(
												getApplicationContext(),
												"Album Deleted Successfully.",
												Toast.LENGTH_LONG).show();
										bookslist = getFromSdcard();							
										
										if (bookslist.size() > 0) {	
											
											getImagesFromSdcard();
											adapter = new ViewBookAdapter(ViewPhotoBook.this, bookslist, bitdata);
											mBooksList.setAdapter(adapter);
											
										
										}else{
											// Even with no albums left, the adapter is replaced so
											// the grid empties before the hint text shows.
											getImagesFromSdcard();
											adapter = new ViewBookAdapter(ViewPhotoBook.this, bookslist, bitdata);
											mBooksList.setAdapter(adapter);
											txtview.setVisibility(View.VISIBLE);
										}							

									} else {
										Toast.makeText(
												getApplicationContext(),
												"Oops...There is some Problem in Deleting Album..Please Try again..",
												Toast.LENGTH_LONG).show();
									}

								}
							});

			builder.setNegativeButton("No, Thanks", null);
			builder.show();

		} catch (Exception e) {

			e.toString();
		}
	}

	/**
	 * Deletes children depth first and ignores their results; the answer is path.delete(), which
	 * fails if anything remained inside. A plain file makes listFiles return null, so it returns
	 * false without being deleted, and a missing path returns false too.
	 */
	public static boolean deleteDirectory(File path) {
		
		if (path.exists()) {
			
			File[] files = path.listFiles();
			if (files == null) {
				return false;
			}

			for (int i = 0; i < files.length; i++) {
				
				if (files[i].isDirectory()) {					
					deleteDirectory(files[i]);
				} else {					
					files[i].delete();
				}
			}
		}
		
	return (path.delete());
	}
	
	/**
	 * Copies the latest listing of FinalPath into pagelist; lists is refreshed first only when
	 * FinalPath is a directory, since getImagesFromSdcard overwrites it per album.
	 */
	public ArrayList<File> getPageListFromSdcard() {

		

		if (FinalPath.isDirectory()) {
			lists = FinalPath.listFiles();			
		}
		if (pagelist.size() > 0)
			pagelist.removeAll(pagelist);
		

		for (int i = 0; i < lists.length; i++) {
			
			pagelist.add(lists[i]);			
		}
		return pagelist;
	}
	
	public void getImagesFromSdcard() {
		// Clearing in place keeps the same list object that the adapter holds.
		if ((bitdata != null) && (bitdata.size() > 0)) {
			bitdata.removeAll(bitdata);
		}
		ArrayList<File> pageFiles = getPageListFromSdcard();

		for (int i = 0; i < pageFiles.size(); i++) {
			File file = pageFiles.get(i);		
			if (file.isDirectory()) {

			lists = file.listFiles();				
			// Albums with fewer than three entries are deleted outright and get no cover bitmap; one
			// that can't be deleted stays listed, so it gets a null cover to keep names and covers
			// in line.
			if(lists.length==0 || lists.length==1 || lists.length==2){
				if (!deleteDirectory(file))
					bitdata.add(null);
				}
			
			else{
				
				// The cover is the first entry in listing order, decoded at full size; decodeFile
				// gives null when that entry is not a readable image.
				String main=lists[0].getAbsolutePath();

				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
				
				Bitmap bitmap = BitmapFactory.decodeFile(main,bmpFactoryOptions);
				bitdata.add(bitmap);	
				}
			} else {
				// A plain file is listed among the books too, so it gets a null cover.
				bitdata.add(null);
			}
		}
		// Relisting after deletions keeps names and listFile in step with the folders that remain.
		bookslist = getFromSdcard();
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			final long id) {
		
		// If no .mp4 is found, the extra built below is the four-letter string "null".
		String Finalpath=null;	
		
		String strDel=(listFile[position].getAbsolutePath());
		final File [] All =listFile[position].listFiles();
		// The album may be gone since the grid listed it, and then All is null: no video.
		for (int i = 0; All != null && i < All.length; i++) {
			
			try {
				String f = All[i].getAbsolutePath();			

				// A later match overwrites an earlier one, so with a.mp4 then b.mp4 in listing
				// order, b.mp4 is sent.
				if (f.endsWith(".mp4")) {
					Finalpath = f;
				
				}		
			}catch(Exception e){
				e.toString();
			}
		}
		
		Intent i=new Intent(getApplicationContext(),VideoPlay.class);   
		
		i.putExtra("Finalpath", ""+Finalpath);
		i.putExtra("DeletePath", strDel);
		startActivity(i);		
	
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	  public void onBackPressed() {
			// If no ad has loaded, back finishes the screen at once.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				
	          } else {

	        	 finish();
	          }
	    
	  }

}
