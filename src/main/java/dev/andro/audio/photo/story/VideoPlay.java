package dev.andro.audio.photo.story;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Plays one album's video and lets the user share it, or delete the whole album folder, before
 * going back to ViewPhotoBook.
 */
public class VideoPlay extends Activity {

VideoView videoview;
ImageView delete,share,returns;
/**
 * Static, so each launch overwrites the values left by the previous one.
 */
static String path,pathDel;
Uri imageUri;

public static final int DELETE_RESULT = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        setContentView(R.layout.video_activity);
	        

  
	        // ADD BANNER AD
	 
	        AdView mAdView = (AdView) findViewById(R.id.adView3);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
	        
	        // Both extras are built with ""+value, so a missing video arrives as the text "null",
	        // never as a Java null.
	        path =getIntent().getStringExtra("Finalpath");
	        pathDel=getIntent().getStringExtra("DeletePath");
	        
	        
	        
	        videoview=(VideoView)findViewById(R.id.videoView1);
	        delete=(ImageView)findViewById(R.id.deleteBtn);
	        share=(ImageView)findViewById(R.id.shareBtn);
	        returns=(ImageView)findViewById(R.id.returnBtn);
	        
	        delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			});
	        
	        
	        share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					shareVideo();
				}
			});
	        
	        returns.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					goBack();
				}
			});
	        
	     
	             

	       
	        
	        
	        try 
	        {
	                //Start the MediaController
	            MediaController mediacontroller = new MediaController(this);
	            mediacontroller.setAnchorView(videoview);
	              //Get the URI from the video path
	            Uri video = Uri.parse(path);
	            videoview.setMediaController(mediacontroller);
	            videoview.setVideoURI(video);
	 
	           
	        }
	        catch (Exception e) 
	        {
	            // Log.e rejects a null message, so an exception without a message would throw
	            // again from here.
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        }
	 
	        videoview.requestFocus();
	        // Playback starts only after preparation; calling start() before the URI is prepared
	        // would not play.
	        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
	        {
	            // Play the video once it is prepared
	            public void onPrepared(MediaPlayer mp) 
	            {
	            	videoview.start();
	            }
	        });
	        
	        
	    }
	
	public void goBack(){
		
		
		Intent i =new Intent(VideoPlay.this,ViewPhotoBook.class);
		// A grid below this player is replaced by the new one rather than kept under it.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	
	/**
	 * Shows a confirm dialog; only the accept button deletes the album folder given by pathDel.
	 */
	public void showDeleteDialog(){
		
		final Dialog dialog=new Dialog(VideoPlay.this, R.style.customDialogStyle);
		dialog.setContentView(R.layout.custom);
		dialog.setTitle("DELETE");
		
		TextView textResult=(TextView)dialog.findViewById(R.id.textDialogNew);
		textResult.setText("Do you want to Delete This Video ?");
        dialog.show();
        
        ImageButton deleteButton=(ImageButton)dialog.findViewById(R.id.declineButtonNew);
        ImageButton cancelButton=(ImageButton)dialog.findViewById(R.id.cencel1New);
      
        deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Deletes the album folder, not just the video file, so the photos go with it.
				  File f=new File(pathDel);
					
					if (deleteDirectory(f))
						Toast.makeText(getApplicationContext(),"Video Deleted...",Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getApplicationContext(),"Oops...There is some Problem in Deleting Album..Please Try again..",Toast.LENGTH_LONG).show();
					// Starts a fresh ViewPhotoBook, in place of a grid below this player, so the
					// grid is rebuilt without the deleted album.
					goBack();
				dialog.dismiss();
			}
		});
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
        
		
	}
	public void shareVideo(){
		
		Intent share = new Intent(Intent.ACTION_SEND);
		// The file goes out as a content Uri that VideoProvider serves, readable by the app that
		// takes it, with the type fixed to video/mp4.
		Uri uri=VideoProvider.uriFor(path);
		share.setType("video/mp4");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(share, "Share Video Using:"));
		
	}
	
	@Override
	protected void onPause() {
	    super.onPause();  // Always call the superclass method first
	         // Stops and releases the player; returning to this screen does not resume playback.
	         videoview.stopPlayback();
	        
       
	 
	}
	@Override
	public void onBackPressed() {
	
		// super already finishes this activity; the new ViewPhotoBook still starts, in place of a
		// grid below, so the list is rebuilt.
		super.onBackPressed();
		goBack();
	
	}
	
	/**
	 * Recursive delete. It returns false when the folder cannot be listed; failures on children
	 * are ignored, and only the final delete of path decides the result.
	 */
	public static boolean deleteDirectory(File path) {
		
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files == null) {
				return false;
			}
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

}
