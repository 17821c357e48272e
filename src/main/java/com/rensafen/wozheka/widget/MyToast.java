package com.rensafen.wozheka.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rensafen.wozheka.R;

/**
 * @ClassName: MyToast
 * @Description: "吐司"
 */
public class MyToast extends Toast {
	/**
	 * One Toast is shared by all calls. It is created with the application context of the first non-null context and reused,
	 * and its view is replaced on each call.
	 */
	private static Toast toast;
	private static long showTime = 0;
	/**
	 * Construct an empty Toast object. You must call {@link #setView} before
	 * you can call {@link #show}.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            {@link android.app.Application} or {@link android.app.Activity}
	 *            object.
	 */
	public MyToast(Context context) {
		super(context);
	}

	public static void showText(Context context, CharSequence text) {
		// A null context shows nothing.
		if (context != null) {
			View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.my_toast, null);
			TextView textView = (TextView) layout.findViewById(R.id.tv_my_toast);
			textView.setText(text);
			if(null == toast)
				toast = new Toast(context.getApplicationContext());
			toast.setView(layout);
			toast.setDuration(Toast.LENGTH_SHORT);
			long curTime = System.currentTimeMillis();
			// Suppress toasts shown within 800 ms of the previous one
			if((showTime + 800) <= curTime){
				showTime = curTime;
				toast.show();
			}
		}
	}

}
