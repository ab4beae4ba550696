package com.pelvodex.dwon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.android.miaochuan.R;

public class TextActivity extends Activity {
	private Button downloadButton = null;
	EditText urlInput = null;
	EditText nameInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		downloadButton = (Button) findViewById(R.id.main_btn_download);
		nameInput = (EditText) findViewById(R.id.main_title);
		urlInput = (EditText) findViewById(R.id.main_url);

		downloadButton.setOnClickListener(new DownloadClickListener(this));
	}
}
