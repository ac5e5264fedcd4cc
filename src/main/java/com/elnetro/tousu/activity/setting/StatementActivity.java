/*
 * Legal statement screen. onCreate loads the raw resource law as UTF-8 text into the content view
 * and wires the back button.
 */
package com.elnetro.tousu.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 法律声明
 */
public class StatementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement);
		aq.id(R.id.content).text(readStatement());
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 读取res/raw/law中的声明
	 */
	private String readStatement() {
		StringBuilder sb = new StringBuilder();
		InputStream in = getResources().openRawResource(R.raw.law);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips each line break, so one is added back; the text keeps its line
				// breaks and ends with one.
				sb.append(line).append("\n");
			}
			reader.close();
		} catch (IOException e) {
			// On a read error, the text read so far is shown, which may be empty.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
