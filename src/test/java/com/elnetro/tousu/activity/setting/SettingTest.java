/*
 * Tests the legal statement, About and settings screens, opened from the main screen's side menu
 * or built directly with Robolectric. Checks include the statement text against the raw resource
 * file, the intents the About buttons start, and the speakerphone choice that settings save to
 * shared preferences and apply when created.
 */
package com.elnetro.tousu.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.tousu.AppTestBase;
import com.elnetro.tousu.R;
import com.elnetro.tousu.StartApp;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Legal statement, About and settings. */
public class SettingTest extends AppTestBase {

	@Test
	public void legalStatementFromTheSideMenuShowsTheStatementAndBackCloses() throws Exception {
		StatementActivity statement = next(openMenuRow(2, "法律声明"), StatementActivity.class);

		// The path is relative, so the test must run with the module directory as working
		// directory; both sides are trimmed before comparing.
		String law = new String(Files.readAllBytes(Paths.get("src/main/res/raw/law.txt")), StandardCharsets.UTF_8);
		assertEquals(law.trim(), ((TextView) statement.findViewById(R.id.content)).getText().toString().trim());
		statement.findViewById(R.id.back).performClick();
		assertTrue(statement.isFinishing());
	}

	@Test
	public void aboutFromTheSideMenuCallsMailsAndOpensTheWeiboPage() throws Exception {
		About about = next(openMenuRow(3, "关于我们"), About.class);

		assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().startsWith("我要投诉关注消费者心声"));
		assertStarts(about, R.id.btn_about_call, Intent.ACTION_CALL, "tel");
		assertStarts(about, R.id.btn_about_email, Intent.ACTION_SENDTO, "mailto");
		assertStarts(about, R.id.btn_about_weibo, Intent.ACTION_VIEW, "http");
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void settingsShowTheSavedSpeakerChoiceSwitchItAndOpenStatementAndAbout() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The choice is saved before the activity is built, as it is applied while the activity is
		// being created.
		MySharedPreferencesUtil.saveSharedPrefrences(context, "speaker", "true");
		MySettingaActivity settings = Robolectric.buildActivity(MySettingaActivity.class).setup().get();
		assertTrue(audio.isSpeakerphoneOn());
		// With the speaker on, the toggle shows the radio_close drawable.
		assertEquals(R.drawable.radio_close, background(settings));

		settings.findViewById(R.id.setting_radio_open).performClick();
		// One click switches the speaker off, saves "false" and swaps the drawable.
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals("false", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));
		assertEquals(R.drawable.radio_open, background(settings));

		// the next visit applies the saved choice
		audio.setSpeakerphoneOn(true);
		settings = Robolectric.buildActivity(MySettingaActivity.class).setup().get();
		// The new activity turns the speaker off again from the saved "false", overriding the
		// manual setting.
		assertFalse(audio.isSpeakerphoneOn());
		settings.findViewById(R.id.setting_radio_open).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals("true", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));

		settings.findViewById(R.id.btn_setting_lawstate).performClick();
		next(settings, StatementActivity.class);
		settings.findViewById(R.id.btn_setting_aboutus).performClick();
		next(settings, About.class);
	}

	/** Launches the app, opens the side menu and taps the row of its list that shows the label. */
	private static MainActivity openMenuRow(int position, String label) throws Exception {
		MainActivity main = StartApp.launch();
		main.findViewById(R.id.tousu_mymenu).performClick();
		ListView menu = (ListView) main.findViewById(R.id.listview_tousu_mymenu);
		// getChildAt(position) matches the adapter row only while the list is unscrolled.
		View row = menu.getChildAt(position);
		assertEquals(label, ((TextView) row.findViewById(R.id.menu_name)).getText().toString());
		// The row's position is also passed as its id.
		menu.performItemClick(row, position, position);
		return main;
	}

	private static void assertStarts(About about, int button, String action, String scheme) {
		about.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each button's intent is checked
		// on its own.
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(scheme, intent.getData().getScheme());
	}

	private static int background(MySettingaActivity settings) {
		// The shadow records the resource id the background was loaded from, so it can be compared
		// with drawable ids.
		return shadowOf(settings.findViewById(R.id.setting_radio_open).getBackground()).getCreatedFromResId();
	}
}
