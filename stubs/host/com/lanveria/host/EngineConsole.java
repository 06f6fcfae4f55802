/*
 * The start: runs the game activity under Robolectric (the Android host) with the engine
 * stand-in's console on standard input and output, in place of the native engine and its Lua
 * scripts. One command a line:
 *   call <LuaName> [json]   Lua calls Java (Dict LuaCallEvent, <LuaName>_parm, LuaEvent.OnLuaCall)
 *   native HttpGet|HttpPost|SetOSTimeout|ClearOSTimeout
 *   set <dict> <key> <value> / get <dict> <key>
 *   wait <ms> / pause / resume (the app goes to the background and comes back)
 *   key back|menu / click <text> (the shown view with that text, in the top dialog, else the activity)
 *   screen (the activity, dialogs, latest toast and the activities started since the last screen) / quit
 * After each command it prints the Lua calls made since the one before ("lua <- name") and the
 * keys that reached the engine ("engine <- key 4").
 */
package com.lanveria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.LuaEvent;
import com.lanveria.engineqpsc.leshan.Game;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineConsole {
	private static final PrintStream out = System.out;
	private static final List<String> engineKeys = new ArrayList<String>();

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(EngineConsole.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			out.println("failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Device.prime();
		RoomServer.start();
		BillingConfigServer.start();
		for (final int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU }) {
			// Stands in for the native engine's key handling: it takes the keys Game hands on.
			HandlerManager.getHandlerManager().addEventListener(key, new HandlerManager.EventFunc() {
				@Override
				public void run(Object data) {
					engineKeys.add("key " + key);
				}
			});
		}
		ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
		out.println("started " + game.get().getClass().getName() + "; commands: call, native, set, get, wait, pause, resume, key, click, screen, quit");
		printLuaCalls();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+", 4);
			try {
				if (!command(words, game)) {
					break;
				}
				printLuaCalls();
			} catch (Exception e) {
				out.println("error: " + e);
			}
		}
		game.pause().stop().destroy();
	}

	private static boolean command(String[] w, ActivityController<Game> game) throws Exception {
		Activity activity = game.get();
		switch (w[0]) {
		case "call":
			String[] call = line(w).split(" ", 3);
			Device.luaCall(w[1], call.length > 2 ? call[2] : null);
			break;
		case "native":
			LuaEvent.class.getMethod(w[1]).invoke(null);
			break;
		case "set":
			Dict.setString(w[1], w[2], w.length > 3 ? w[3] : "");
			break;
		case "get":
			out.println(w[1] + "/" + w[2] + " = " + Dict.getString(w[1], w[2]));
			break;
		case "wait":
			Device.waitFor(Long.parseLong(w[1]));
			break;
		case "pause":
			game.pause().stop();
			break;
		case "resume":
			game.restart().resume();
			break;
		case "key":
			int code = w[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK;
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		case "click":
			String text = line(w).split(" ", 2)[1];
			Dialog top = null;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				top = dialog.isShowing() ? dialog : top;
			}
			View shown = top != null ? top.getWindow().getDecorView() : activity.getWindow().getDecorView();
			if (!click(shown, text)) {
				out.println("nothing shown reads: " + text);
			}
			break;
		case "screen":
			screen(activity);
			break;
		case "quit":
			return false;
		case "":
			break;
		default:
			out.println("unknown command: " + w[0]);
		}
		return true;
	}

	private static String line(String[] w) {
		return String.join(" ", w);
	}

	private static void printLuaCalls() {
		for (String call : Device.takeLuaCalls()) {
			out.println("lua <- " + call);
		}
		for (String key : engineKeys) {
			out.println("engine <- " + key);
		}
		engineKeys.clear();
	}

	/** Presses the shown view reading text (a list's item, else the view or its clickable parent). */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
				ViewParent parent = v.getParent();
				if (parent instanceof AdapterView) {
					int position = ((AdapterView<?>) parent).getPositionForView(v);
					return ((AdapterView<?>) parent).performItemClick(v, position, position);
				}
				if (v.isClickable()) {
					return v.performClick();
				}
			}
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void screen(Activity activity) {
		out.println("activity: " + activity.getClass().getName());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.print("dialog " + dialog.getClass().getSimpleName() + ":");
				printTexts(dialog.getWindow().getDecorView());
				out.println();
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			out.println("started: " + i.getAction() + " " + i.getComponent() + " " + i.getDataString());
		}
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.print(" [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
