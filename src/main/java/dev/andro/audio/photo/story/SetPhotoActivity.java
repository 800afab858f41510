/*
 * Builds one page of a photo book and saves it as an image. The user picks a gallery picture,
 * which is downscaled and placed on a single reused PhotoSortrView inside the frame. Typed and
 * styled text is rendered to a bitmap and placed the same way, and the frame background comes from
 * bundled drawables or a cropped pick. Next_Page snapshots the frame through Utils.saveImage and
 * restarts the activity for the same book, while create_Video writes the frame as a JPEG plus an
 * end-screen image and opens DemoClient. The static mBookName, pageno/mPageNo and FinalPath carry
 * the book folder and the next "Image"+n name across those restarts.
 */
package dev.andro.audio.photo.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;

/**
 * Suppresses lint's NewApi check for the whole activity, which calls newer APIs such as
 * View.setBackground.
 */
@SuppressLint("NewApi")
public class SetPhotoActivity extends Activity {
	/**
	 * Request code for the main picture picker. onChooseImage1 uses 1234 and the background crop
	 * picker uses 111, and onActivityResult routes all three.
	 */
	private static final int RESULT_LOAD_IMAGE = 123;
	private Button mBtnAddSound;
	private ImageView mBtnChooseImage;
	TextView typedtext;
	String textselected;
	Button btnpic, btnsize;
	boolean isPresent;
	Bitmap lastbitmap;
	private Bitmap mBmpImage;
	/**
	 * Created once in onCreate and reused: every placement removes it from framelayout, swaps the
	 * bitmap and adds it back. Its isShown() is the "something placed yet" guard.
	 */
	public static PhotoSortrView mPhotoSortrView;
	/**
	 * String form of pageno, appended to "Image" to name saved files, so pageno 3 gives "Image3".
	 */
	public static String mPageNo;
	/**
	 * Book folder name, read from the "BookName" extra in onCreate and passed back in every
	 * restart intent.
	 */
	public static String mBookName;
	EditText textmain;
	RelativeLayout textrelativelayout;
	Button textsize;
	ImageView imgmain;
	Gallery gallrysize, gallrystyle;
	Dialog localDialog;
	ImageView localImageView;
	TextView localTextView;
	FrameLayout framelayout;
	ProgressDialog prgDialog;
	Button textdone;
	Button textcolor;
	String textfont;
	View textview;
	public static final int FILE_BUFFER_SIZE = 1024;
	File[] meringfiles;
	File outfile;
	File dir;
	ImageView imgend;
	File[] finalfiles;
	private int displayWidth;
	private int displayHeight;
	private boolean isSoundRecorded;
	private boolean flag = true;
	private boolean isRecording = true;
	private Uri uri;
	private boolean isSameBook = false;
	File f1, f2;
	public static SetPhotoActivity activity;
	private MediaPlayer mPlayer = null;
	View recordview;
	private MediaRecorder mRecorder = null;
	private static final String TAG = "MediaStoreTest";
	private static final int RECORDER_BPP = 16;
	private static final int RECORDER_SAMPLERATE = 8000;
	public static String TEMP_PHOTO_FILE;
	public static String TEMP_PHOTO_FILE1;
	public static ArrayList<File> files, files1;
	static Boolean isClick;

	/**
	 * Size previews shown by SizeAdapter. Index i here must match index i of ArrayTextSizeString,
	 * so both arrays must keep the same length and order.
	 */
	Integer[] ArrayTextSize = { R.drawable.text_22, R.drawable.text_26,
			R.drawable.text_30, R.drawable.text_34, R.drawable.text_38,
			R.drawable.text_42, R.drawable.text_46, R.drawable.text_50,
			R.drawable.text_54, R.drawable.text_58, R.drawable.text_62 };
	/**
	 * Numeric text sizes looked up by gallery position, e.g. tapping position 4 gives 38.
	 */
	Integer[] ArrayTextSizeString = { 22, 26, 30, 34, 38, 42, 46, 50, 54, 58,
			62 };
	String mp;
	/**
	 * Working text style, applied to both the EditText and the preview and reset to 20, black,
	 * SERIF after each text placement.
	 */
	int SelectedtextSize = 20;
	int Selectedtextcolor = Color.BLACK;
	Typeface Selectedtextstyle = Typeface.SERIF;
	/**
	 * Filled by InitTypeface from fonts/font1.ttf to fonts/font16.ttf. StyleAdapter shows one row
	 * per slot and the style gallery indexes it by position.
	 */
	Typeface[] tfTypeface = new Typeface[16];
	/**
	 * Selects which gallery Button_FontSize_click shows next: false shows sizes, true shows
	 * styles.
	 */
	Boolean flagsize = false;
	Boolean flaglast = false;
	Boolean flagbackpress = false;
	/**
	 * Set by Next_Page. create_Video does nothing once it is true in this activity instance.
	 */
	boolean saves = false;
	boolean createvideo = false;
	String tempFilePath;
	/**
	 * Book folder chosen in onCreate, external when mounted and private otherwise.
	 * loadBitmapFromView writes the page JPEG here.
	 */
	static File FinalPath;

	/**
	 * Page counter shared across activity instances in the process. It increases on each main
	 * image pick and once more before the end screen is written.
	 */
	public static int pageno;

	@Override
	protected void onActivityResult(int reqcode, int rescode, Intent data) {
		// Each branch needs RESULT_OK and a non-null intent, so a cancelled pick falls through and
		// changes nothing.
		if (reqcode == RESULT_LOAD_IMAGE && rescode == Activity.RESULT_OK
				&& null != data) {
			if (rescode == Activity.RESULT_OK) {
				// A successful main pick swaps the choose button for the add-picture button and
				// reveals the frame before decoding.
				mBtnChooseImage.setVisibility(ImageView.GONE);
				btnpic.setVisibility(Button.VISIBLE);
				framelayout.setVisibility(FrameLayout.VISIBLE);
				imageFromGallery(rescode, data);
			}

		} else if (reqcode == 1234 && rescode == Activity.RESULT_OK
				&& null != data) {
			if (rescode == Activity.RESULT_OK) {
				imageFromGallery1(rescode, data);
			}
		}

		else if (reqcode == 111 && rescode == RESULT_OK && null != data) {

			imageFromGallerybackground(rescode, data);

		}

	}

	/**
	 * Turns the picked content Uri into a file path through the MediaStore DATA column, decodes it
	 * downscaled and places it. It then advances pageno, e.g. from 0 to 1 so that mPageNo becomes
	 * "1".
	 */
	private void imageFromGallery(int resultCode, Intent data) {
		File f = null;
		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A null or empty cursor makes these calls throw, which the generic catch turns into a
			// toast.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			f = new File(picturePath);
			if (f.exists()) {
				mBmpImage = decodeFile(f);
				// The view is removed before being added back because Android refuses to add a
				// view that already has a parent.
				framelayout.removeView(mPhotoSortrView);
				mPhotoSortrView.setPinchWidget(mBmpImage);
				framelayout.addView(mPhotoSortrView);
				pageno = pageno + 1;
				mPageNo = pageno + "";
			}
		} catch (OutOfMemoryError p) {

			mBmpImage = decodeFile(f);
			framelayout.removeView(mPhotoSortrView);
			mPhotoSortrView.setPinchWidget(mBmpImage);
			framelayout.addView(mPhotoSortrView);
			pageno = pageno + 1;
			mPageNo = pageno + "";
		} catch (Exception e) {
			Toast.makeText(this, "Image Can't load.Try Again!!",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same resolution as imageFromGallery, but decodes at full size and leaves pageno, mPageNo and
	 * the button visibility unchanged.
	 */
	private void imageFromGallery1(int resultCode, Intent data) {
		File f = null;
		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			f = new File(picturePath);

			if (f.exists()) {
				mBmpImage = BitmapFactory.decodeFile(f.getAbsolutePath());
				framelayout.removeView(mPhotoSortrView);
				mPhotoSortrView.setPinchWidget(mBmpImage);
				framelayout.addView(mPhotoSortrView);
			}
		} catch (OutOfMemoryError p) {

			mBmpImage = decodeFile(f);
			framelayout.removeView(mPhotoSortrView);
			mPhotoSortrView.setPinchWidget(mBmpImage);
			framelayout.addView(mPhotoSortrView);
		} catch (Exception e) {
			Toast.makeText(this, "Image Can't load.Try Again!!",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Resolves the picked image and sets it, decoded at full size, as the frame background through
	 * a BitmapDrawable. The picture on the PhotoSortrView is left in place.
	 */
	private void imageFromGallerybackground(int resultCode, Intent data) {
		File f = null;
		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			f = new File(picturePath);
			if (f.exists()) {
				mBmpImage = BitmapFactory.decodeFile(f.getAbsolutePath());
				Drawable d = new BitmapDrawable(mBmpImage);
				framelayout.setBackground(d);

			}
		} catch (OutOfMemoryError p) {

			// An out-of-memory failure retries with the downsampled decode of the same file.
			mBmpImage = decodeFile(f);

			Drawable d = new BitmapDrawable(mBmpImage);

			framelayout.setBackground(d);
		} catch (Exception e) {

			// fall back to the cropped temp file
			mBmpImage = decodeFile(tempFile);

			Drawable d = new BitmapDrawable(mBmpImage);

			framelayout.setBackground(d);
		}

	}

	/**
	 * Decodes in two passes. The first reads only the bounds, and the second decodes with a
	 * power-of-two inSampleSize. For 2000x1500, sc goes 1, 2, 4 and stops because 2000/4/2=250 is
	 * under 340, giving about 500x375. It returns null if the file cannot be opened.
	 */
	public Bitmap decodeFile(File f) {
		Bitmap bmp = null;
		try {
			final int IMAGE_MAX_SIZE = 340;
			BitmapFactory.Options p = new BitmapFactory.Options();
			p.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, p);
			in.close();
			int sc = 1;
			// Doubling continues only while both halved sides stay at or above 340, so a sampled
			// image keeps each side at roughly 340 or more. Smaller images decode at sc=1.
			while (p.outWidth / sc / 2 >= IMAGE_MAX_SIZE
					&& p.outHeight / sc / 2 >= IMAGE_MAX_SIZE)
				sc *= 2;
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = sc;
			in = new FileInputStream(f);
			bmp = BitmapFactory.decodeStream(in, null, op);
			in.close();
		} catch (IOException e) {
		}
		return bmp;
	}

	/**
	 * Click handler, with the public single-View signature used by layout onClick, that slides the
	 * text panel away without placing anything.
	 */
	public void Close_text(View v) {
		textrelativelayout.setVisibility(RelativeLayout.GONE);
		textrelativelayout.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_out_bottom));
	}

	/**
	 * In landscape this stores the larger pixel dimension in displayWidth. In portrait both
	 * display fields keep their previous values.
	 */
	private void getMetrics(Resources resources) {
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = Math.max(displayMetrics.widthPixels,
					displayMetrics.heightPixels);

			if (resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				displayHeight = Math.min(displayMetrics.widthPixels,
						displayMetrics.heightPixels);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		getMetrics(getResources());
		Intent intent = getIntent();
		activity = this;
		flaglast = false;
		// BookName is taken from the extras whether or not isSameBook is set. The restart intents
		// always send both.
		if (intent != null) {
			isSameBook = intent.getBooleanExtra("isSameBook", false);
			if (isSameBook) {
				mBookName = intent.getStringExtra("BookName");
			}
			mBookName = intent.getStringExtra("BookName");

		}
		{
			// A mode of 1 for this book requests landscape, and any other value requests portrait.
			int vertical;
			vertical = PreferenceUtil
					.getMode(SetPhotoActivity.this, mBookName);
			if (vertical != 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_photo);
			
			} else if (vertical == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.activity_photo);
				
			}

		}
		isPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isPresent) {
			// Builds <external root>/account_name/Folder_name/<book> from string resources. mkdirs
			// creates any missing parents.
			FinalPath = new File(Environment.getExternalStorageDirectory() + "/"
					+ getString(R.string.account_name) + "/"
					+ getString(R.string.Folder_name) + "/" + mBookName);
			if (!FinalPath.exists()) {
				FinalPath.mkdirs();
			}
		}

		else {
			FinalPath = new File(this.getDir(getString(R.string.account_name),
					Context.MODE_PRIVATE), getString(R.string.Folder_name) + "/" + mBookName);
			FinalPath.mkdirs();
		}
		// The typefaces must load before initAllTextLayout, whose StyleAdapter reads tfTypeface.
		InitTypeface();
		initAllTextLayout();
		linBacks=(HorizontalScrollView)findViewById(R.id.linBacks);
		framelayout = (FrameLayout) findViewById(R.id.frameLayout1);
		// Not added to the frame yet. An unattached view reports isShown() false, which keeps the
		// "select image first" guards active until something is placed.
		mPhotoSortrView = new PhotoSortrView(this);
		mBtnChooseImage = (ImageView) findViewById(R.id.btnChooseImage);
		imgend = (ImageView) findViewById(R.id.imageViewend);
		framelayout.setBackgroundResource(R.drawable.plain_bg);
		btnpic = (Button) findViewById(R.id.btn_AddPic);
	}

	

	/**
	 * Opens the system image picker, and the result reaches imageFromGallery under
	 * RESULT_LOAD_IMAGE.
	 */
	public void onChooseImage(View v) {
		Intent i = new Intent(

		Intent.ACTION_PICK,

		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	/**
	 * Same picker, but request code 1234 routes the result to imageFromGallery1.
	 */
	public void onChooseImage1(View v) {
		Intent i = new Intent(

		Intent.ACTION_PICK,

		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1234);
	}

	/**
	 * Opens the text panel only after a picture or text is on the frame.
	 */
	public void onAddText(View v) {
		if (mPhotoSortrView.isShown() == false) {
			Toast.makeText(getApplicationContext(),
					"Please Select Image First!!!", Toast.LENGTH_LONG).show();
		} else {
			textrelativelayout.setVisibility(EditText.VISIBLE);
			textrelativelayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_bottom));
		}
	}

	public void Button_FontColor_click(View v) {
		showColorPickerDialog();
	}

	/**
	 * The picker opens on white. Its callback stores the choice in Selectedtextcolor and applies
	 * it to both the input and the preview.
	 */
	private void showColorPickerDialog() {
		int initialColor = 0xFFFFFFFF; // white
		ColorPickerDialog dialog = new ColorPickerDialog(this, initialColor,
				new ColorPickerDialog.OnColorSelectedListener() {

					@Override
					public void onColorSelected(int color) {
						Selectedtextcolor = color;
						textmain.setTextColor(Selectedtextcolor);
						typedtext.setTextColor(Selectedtextcolor);

					}
				});
		dialog.show();
	}

	/**
	 * Switches between the size and style galleries and swaps the button background to show which
	 * one the next press brings up.
	 */
	public void Button_FontSize_click(View v) {
		if (flagsize == false) {
			gallrysize.setVisibility(Gallery.VISIBLE);
			gallrystyle.setVisibility(Gallery.GONE);
			btnsize.setBackgroundResource(R.drawable.selector_style);
			flagsize = true;
		} else {
			gallrysize.setVisibility(Gallery.GONE);
			gallrystyle.setVisibility(Gallery.VISIBLE);
			btnsize.setBackgroundResource(R.drawable.selector_size);
			flagsize = false;
		}
	}

	/**
	 * Draws the preview TextView into an ARGB bitmap at its laid-out size and places it like a
	 * picture, then resets the text style. A zero width or height makes createBitmap throw, which
	 * the catch reports as a toast.
	 */
	public void Button_FontDone_click(View v) {

		try {
			framelayout.removeView(mPhotoSortrView);
			textselected = typedtext.getText().toString();
			// A transparent background leaves only the glyphs in the bitmap, so the text sits over
			// the picture.
			typedtext.setBackgroundColor(Color.TRANSPARENT);
			Bitmap b = Bitmap.createBitmap(typedtext.getWidth(),
					typedtext.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			typedtext.draw(c);
			mPhotoSortrView.setPinchWidget(b);
			framelayout.addView(mPhotoSortrView);
			textrelativelayout.setVisibility(EditText.GONE);
			textrelativelayout.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out_bottom));
			SelectedtextSize = 20;
			Selectedtextcolor = Color.BLACK;
			Selectedtextstyle = Typeface.SERIF;
			typedtext.setTextSize(SelectedtextSize);
			typedtext.setTextColor(Selectedtextcolor);
			typedtext.setTypeface(Selectedtextstyle);
			textmain.setTextSize(SelectedtextSize);
			textmain.setTextColor(Selectedtextcolor);
			textmain.setTypeface(Selectedtextstyle);
			textmain.setText("");
			typedtext.setText("");

		} catch (Exception e) {

			Toast.makeText(getApplicationContext(), "Error=" + e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads font1.ttf to font16.ttf in order. If one fails, the loop stops there and the remaining
	 * slots stay null.
	 */
	public void InitTypeface() {
		try {
			for (int i = 0; i < tfTypeface.length; i++) {
				tfTypeface[i] = Typeface.createFromAsset(getAssets(),
						"fonts/font" + (i + 1) + ".ttf");

			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Binds the text panel views and adapters. The watcher mirrors every edit into the preview
	 * TextView and keeps the latest text in textfont.
	 */
	private void initAllTextLayout() {
		textrelativelayout = (RelativeLayout) findViewById(R.id.textrelativelayout);

		gallrystyle = (Gallery) findViewById(R.id.font_style_gallery);
		gallrysize = (Gallery) findViewById(R.id.font_size_gallery);
		gallrysize.setAdapter(new SizeAdapter(getApplicationContext()));
		gallrystyle.setAdapter(new StyleAdapter(getApplicationContext()));
		typedtext = (TextView) findViewById(R.id.tviewtexttyped);
		textmain = (EditText) findViewById(R.id.edittextmain);

		btnsize = (Button) findViewById(R.id.btn_font_size);

		textmain.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (textmain.getText().length() == 0) {
					typedtext.setText("");
				} else {
					typedtext.setText(textmain.getText().toString());
				}

				textfont = textmain.getText().toString();
			}
		});

		gallrysize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int i,
					long n) {
				// The size is stored even when the text is empty, but it is applied to the views
				// only when text exists.
				SelectedtextSize = ArrayTextSizeString[i];
				if (textmain.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please Add text to set the Size",
							Toast.LENGTH_LONG).show();
				} else {
					typedtext.setTextSize(SelectedtextSize);
					textmain.setTextSize(SelectedtextSize);
				}
			}
		});

		gallrystyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int i,
					long n) {

				if (textmain.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please Enter text to give style",
							Toast.LENGTH_LONG).show();
				} else {

					// The chosen style is stored and applied only when text exists. Otherwise
					// Selectedtextstyle keeps its old value.
					Selectedtextstyle = tfTypeface[i];
					textmain.setTypeface(tfTypeface[i]);
					typedtext.setTypeface(tfTypeface[i]);

				}
			}
		});

	}

	// ////////back ground change//////////
	HorizontalScrollView linBacks;

	/**
	 * Toggles the strip of background choices.
	 */
	public void onAddBackground(View v) {

		if (linBacks.getVisibility() == HorizontalScrollView.GONE) {
			linBacks.setVisibility(HorizontalScrollView.VISIBLE);
		} else {
			linBacks.setVisibility(HorizontalScrollView.GONE);
		}
	}

	/**
	 * btnBack0 to btnBack7 map to drawables t1 to t8. Any other id opens a cropping image picker
	 * whose result comes back under request code 111. The strip is hidden afterwards in every
	 * case.
	 */
	public void onBackChange(View v) {

		switch (v.getId()) {

		case R.id.btnBack0:
			framelayout.setBackgroundResource(R.drawable.t1);
			break;
		case R.id.btnBack1:
			framelayout.setBackgroundResource(R.drawable.t2);
			break;
		case R.id.btnBack2:
			framelayout.setBackgroundResource(R.drawable.t3);
			break;
		case R.id.btnBack3:
			framelayout.setBackgroundResource(R.drawable.t4);
			break;
		case R.id.btnBack4:
			framelayout.setBackgroundResource(R.drawable.t5);
			break;
		case R.id.btnBack5:
			framelayout.setBackgroundResource(R.drawable.t6);
			break;
		case R.id.btnBack6:
			framelayout.setBackgroundResource(R.drawable.t7);
			break;
		case R.id.btnBack7:
			framelayout.setBackgroundResource(R.drawable.t8);
			break;

		default:
			Intent picker = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			picker.setType("image/*");

			// Asks for a cropped 480x800 result. return_data is false and EXTRA_OUTPUT points at a
			// new temp file, the file held in tempFile that imageFromGallerybackground falls back
			// to.
			picker.putExtra("crop", "true");
			picker.putExtra("aspectX", 0);
			picker.putExtra("aspectY", 0);
			picker.putExtra("outputX", 480);
			picker.putExtra("outputY", 800);
			picker.putExtra("scale", scale);

			picker.putExtra("return-data", return_data);
			picker.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			picker.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(picker, 111);
		}
		linBacks.setVisibility(HorizontalScrollView.GONE);
	}

	/**
	 * Sent as the crop intent's "return-data" and "scale" extras.
	 */
	protected boolean return_data = false;
	protected boolean scale = true;
	protected boolean faceDetection = true;
	protected boolean circleCrop = false;

	/**
	 * Wraps getTempFile's result as a file Uri. Each call creates a new name and replaces
	 * tempFile.
	 */
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * The most recent temp crop file, with its path also kept in tempFilePath.
	 */
	File tempFile = null;

	/**
	 * Builds <external root>/EditedImage/croppedPhoto<millis>.jpg, creating the folder if needed
	 * but not the file. It returns null when external storage is not mounted.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {

			try {

				TEMP_PHOTO_FILE = "croppedPhoto"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg";

				save_location = (Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/EditedImage");
				File mediaStorageDir1 = new File(save_location);
				// Create the storage directory if it does not exist
				if (!mediaStorageDir1.exists()) {
					mediaStorageDir1.mkdirs();

				}
				tempFile = new File(save_location, TEMP_PHOTO_FILE);
				tempFilePath = tempFile.toString();
			} catch (Exception e) {
				Toast.makeText(this, "file not found", Toast.LENGTH_LONG).show();
			}
			return tempFile;
		}

		return null;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so read-only storage, reported as MEDIA_MOUNTED_READ_ONLY, gives
	 * false.
	 */
	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * super is not called, so back never closes the screen directly. The dialog decides.
	 */
	@Override
	public void onBackPressed() {

		saveAlertDialog();
		flagbackpress = true;

	}

	/**
	 * "Countinue" only dismisses the dialog. "Exit" recursively deletes the book folder FinalPath
	 * and finishes.
	 */
	private void saveAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Edit Book");
		builder.setMessage("Do you want to edit this book???")
				.setCancelable(true)
				.setPositiveButton("Countinue", new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						deleteDirectory(FinalPath);
						finish();
					}
				});
		builder.create().show();
	}

	// For book save images

	private void saveCanvas(String bookFolderName) {
		// Names the page "Image"+mPageNo, e.g. "Image3". A SaveTask starts only when mBmpImage is
		// non-null, so text-only pages are not saved.
		try {
			framelayout.setDrawingCacheEnabled(true);
			String image_name = "Image" + mPageNo;

			if (mBmpImage != null)
				new SaveTask(this, framelayout, mBmpImage.getWidth(),
						mBmpImage.getHeight(), bookFolderName, image_name)
						.execute();
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Deletes depth-first so each directory is empty before its own delete. For an existing
	 * directory it returns true whatever the individual deletes returned. For a missing path it
	 * returns delete()'s false.
	 */
	public static boolean deleteDirectory(File path) {
		boolean value = true;
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
				path.delete();
				return value;
			}
		} else {
			value = path.delete();

		}
		return value;
	}

	/**
	 * Saves the frame through Utils.saveImage. On success it finishes this screen and opens a
	 * fresh one for the same book.
	 */
	public class SaveTask extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private FrameLayout mPhotoView;
		private int mBitmapWidth;
		private int mBitmapHeight;
		private String mFolderName;
		private boolean isSaved;
		/**
		 * Holds the full image name such as "Image3" and shadows the outer page number.
		 */
		String mPageNo;

		public SaveTask(Context context, FrameLayout photoView, int width,
				int height, String folderName, String pageNo) {
			mContext = context;
			mPhotoView = photoView;
			mBitmapWidth = width;
			mFolderName = folderName;
			mPageNo = pageNo;
			mBitmapHeight = height;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Drawing a view must happen on the main thread, so the save is posted there and
				// stores its result in isSaved.
				runOnUiThread(new Runnable() {
					public void run() {
						isSaved = Utils.saveImage(mPhotoView, mBitmapWidth,
								mBitmapHeight, mFolderName, mPageNo);
					}
				});

			} catch (Exception e) {
				e.toString();
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isSaved) {
				Toast.makeText(mContext, "Saving Success", Toast.LENGTH_SHORT)
						.show();
				super.onPostExecute(result);

				finish();
				// The restart carries isSameBook and BookName, which onCreate reads back. The
				// static pageno keeps counting in the new instance.
				Intent intent = new Intent(SetPhotoActivity.this,
						SetPhotoActivity.class);
				intent.putExtra("isSameBook", true);
				intent.putExtra("BookName", mBookName);

				finish();
				startActivity(intent);
			}

		}
	}

	/**
	 * Saves the page if something is placed, and marks it saved when a picture is there to save,
	 * which stops create_Video in this instance.
	 */
	public void Next_Page(View v) {

		if (mPhotoSortrView.isShown() == false) {
			Toast.makeText(getApplicationContext(),
					"Please Select Image First!!!", Toast.LENGTH_LONG).show();
		} else {
			saves = mBmpImage != null;
			saveCanvas(mBookName);

		}

	}

	/**
	 * "Yes" restarts the activity for the same book without saving. "No" sets flaglast and saves
	 * the current frame.
	 */
	public void saveDialog() {
		localDialog = new Dialog(this);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		localDialog.setContentView(R.layout.dialog_save);
		localDialog.setCancelable(true);
		localDialog.show();

		Button btnyes = (Button) localDialog.findViewById(R.id.btn_yes);

		Button btnno = (Button) localDialog.findViewById(R.id.btn_no);

		btnyes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isSameBook = true;
				localDialog.dismiss();

				Intent intent = new Intent(SetPhotoActivity.this,
						SetPhotoActivity.class);
				intent.putExtra("isSameBook", true);
				intent.putExtra("BookName", mBookName);

				finish();
				startActivity(intent);

			}
		});
		btnno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				localDialog.dismiss();
				flaglast = true;

				saveCanvas(mBookName);
			}
		});
	}

	String save_location;

	/**
	 * Runs only when something is placed and Next_Page has not saved in this instance. It then
	 * sets createvideo and writes the final frame.
	 */
	public void create_Video(View v) {
		try {
			if (mPhotoSortrView.isShown() == false) {
				Toast.makeText(getApplicationContext(),
						"Add At least One Image!!!", Toast.LENGTH_LONG).show();
			} else {
				if (saves == false) {
					createvideo = true;
					saveCanvasForVideo(mBookName);
				}

			}
		} catch (Exception e) {
			e.toString();
		}

	}

	// For create video images

	private void saveCanvasForVideo(String bookFolderName) {
		try {
			String image_name = "Image" + mPageNo;

			if (mBmpImage != null)
				new SaveTask_create(this, framelayout, mBmpImage.getWidth(),
						mBmpImage.getHeight(), bookFolderName, image_name)
						.execute();
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Writes the frame as a JPEG, appends the end screen as the following image, asks the media
	 * scanner to rescan and opens DemoClient. With mPageNo "3", the frame becomes Image3.jpg and
	 * the end screen is saved as "Image4".
	 */
	@SuppressLint("NewApi")
	public class SaveTask_create extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private FrameLayout mPhotoView;
		private int mBitmapWidth;
		private int mBitmapHeight;
		private String mFolderName;
		private boolean isSaved;
		String mPageNo;

		public SaveTask_create(Context context, FrameLayout photoView,
				int width, int height, String folderName, String pageNo) {
			mContext = context;
			mPhotoView = photoView;
			mBitmapWidth = width;
			mFolderName = folderName;
			mPageNo = pageNo;
			mBitmapHeight = height;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						isSaved = loadBitmapFromView(mPhotoView);
					}
				});

			} catch (Exception e) {
				e.toString();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isSaved) {

				Toast.makeText(mContext, "Saving Success", Toast.LENGTH_SHORT)
						.show();
				super.onPostExecute(result);

				// Updates only pageno and this task's own mPageNo field, which the end-screen name
				// uses.
				pageno = pageno + 1;
				mPageNo = pageno + "";

				lastbitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.end_screen);
				Utils.saveImageLast(lastbitmap, mBitmapWidth, mBitmapHeight,
						mFolderName, "Image" + mPageNo);
				// From API 19 the scan is requested with ACTION_MEDIA_SCANNER_SCAN_FILE on the
				// storage root. Older releases get ACTION_MEDIA_MOUNTED, which API 19 and later
				// reserve for the system.
				if (Build.VERSION.SDK_INT >= 19) {
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f1 = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath());
					Uri contentUri = Uri.fromFile(f1);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				} else {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()))));
				}

				finish();
				Intent intent = new Intent(getApplicationContext(),
						DemoClient.class);
				startActivity(intent);

			}

		}
	}

	/**
	 * Writes file1 followed by file2 into outputfile in 4096-byte chunks through a
	 * SequenceInputStream, then logs the elapsed milliseconds. val starts as the buffer size and
	 * then holds each read count. Errors are printed and may leave a partial output.
	 */
	public static void merge(File file1, File file2, File outputfile) {
		long startTime = System.currentTimeMillis();
		try {
			// create an input stream for the file1
			FileInputStream fileInput1 = new FileInputStream(file1);
			FileInputStream fileInput2 = new FileInputStream(file2);

			// now create sequence input stream
			SequenceInputStream sequenceInput = new SequenceInputStream(
					fileInput1, fileInput2);

			// create an output stream for the output file
			FileOutputStream out3 = new FileOutputStream(outputfile);

			// as long as there are bytes remaining in the input stream, read
			// from it and write it to the output stream
			int val = 4096;
			byte[] buffer = new byte[val];
			while ((val = sequenceInput.read(buffer)) != -1)
				out3.write(buffer, 0, val);

			// close all streams
			out3.close();
			sequenceInput.close();
			fileInput1.close();
			fileInput2.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		long endTime = System.currentTimeMillis();
		Log.e("merge timer:", "milli seconds:" + (endTime - startTime));
	}

	/**
	 * Sizes the bitmap to the text. With ascent -18.6, descent 4.9 and width 100.2, the baseline
	 * is 19, the width 100 and the height int(19+4.9+0.5)=24. Empty text gives width 0, which
	 * createBitmap rejects.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + paint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

	/**
	 * Renders the view to a bitmap, laying it out at the origin first if it was never measured. It
	 * saves the result as a quality-100 JPEG at FinalPath/Image<mPageNo>.jpg, overwriting any
	 * existing file, and returns false only if writing throws.
	 */
	@SuppressWarnings("resource")
	public Boolean loadBitmapFromView(View v) {
		Boolean isSave = false;
		Bitmap b;
		if (v.getMeasuredHeight() <= 0) {
			v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		File mFile = new File(FinalPath, "Image" + mPageNo + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			isSave = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSave = false;
		}
		return isSave;
	}

	/**
	 * Size gallery adapter. Ids equal positions, so a click index lines up with
	 * ArrayTextSizeString.
	 */
	public class SizeAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater = null;

		public SizeAdapter(Context c) {
			mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return ArrayTextSize.length;
		}

		public Object getItem(int position) {
			return ArrayTextSize[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A fresh view is inflated and its image sized to 85x85 FIT_XY. A recycled view is cast
		 * directly to ImageView, so the inflated layout's root must be that ImageView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_textsize,
						null);
				imageView = (ImageView) convertView
						.findViewById(R.id.imageViewsize);
				imageView
						.setLayoutParams(new Gallery.LayoutParams(
								85, 85));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(ArrayTextSize[position]);
			return convertView;
		}
	}

	/**
	 * Style gallery adapter that shows "Hey" in each typeface, using the current text color.
	 * getItemId is always 0, and clicks use the position.
	 */
	public class StyleAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater = null;

		public StyleAdapter(Context c) {
			mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return tfTypeface.length;
		}

		public Object getItem(int position) {
			return tfTypeface[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled view is cast directly to TextView, so the layout's root must be textViewtype.
		 * A null typeface slot is passed to setTypeface unchanged.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_main1, null);
				txtView = (TextView) convertView.findViewById(R.id.textViewtype);
			} else {
				txtView = (TextView) convertView;
			}
			txtView.setText("Hey");
			txtView.setTextColor(Selectedtextcolor);
			txtView.setTypeface(tfTypeface[position]);
			return convertView;
		}
	}

}
