/*
 * Two click listeners make up the screen. The create button trims the typed name; if it is
 * non-empty, it starts SetPhotoActivity with the name under "BookName" and "isSameBook" set to
 * false, and otherwise it only toasts. The other button opens ViewPhotoBook.
 */
package dev.andro.audio.photo.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Launcher: the user names a new book and opens the page editor for it, or opens the grid of
 * books already made.
 */
public class MainScreenActivity extends Activity {
	EditText mEditBookName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_screen);
		mEditBookName = (EditText) findViewById(R.id.editTextBookName);

		findViewById(R.id.imageView_createphonebook).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Trimming makes a name of only spaces count as empty, and the editor
						// receives the trimmed name.
						String name = mEditBookName.getText().toString().trim();
						if (name.length() == 0) {
							Toast.makeText(getApplicationContext(),
									"Please Enter Book Name!!!", Toast.LENGTH_SHORT)
									.show();
						} else {
							Intent intent = new Intent(MainScreenActivity.this,
									SetPhotoActivity.class);
							intent.putExtra("BookName", name);
							intent.putExtra("isSameBook", false);
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.imageView_viewphonebook).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(MainScreenActivity.this,
								ViewPhotoBook.class));
					}
				});
	}
}
