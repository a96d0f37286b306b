/*
 * Shows a dialog built from its own layout, with a title, a message and one or two buttons, and
 * reports the chosen button to an optional listener. The constructor fixes the texts and the
 * listener. onCreateView puts the texts into the views and wires each button to report its choice
 * and then dismiss. A dialog recreated from saved state is dismissed in onCreate.
 */
package com.veltenia.air.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltenia.air.R;

public class CustomDialogFragment extends DialogFragment {

	private final DialogInterface.OnClickListener	listener;

	private final String	title;
	private final String	message;
	private final String	positiveText;
	private final String	negativeText;

	/**
	 * The platform uses this constructor when it recreates the fragment. Such a dialog has lost its
	 * texts and listener, so onCreate dismisses it rather than show these fixed texts.
	 */
	public CustomDialogFragment()
	{
		this.listener = null;
		this.title = "what?";
		this.message = "what 2 do";
		this.positiveText = "ok";
		this.negativeText = "no";
	}

	public CustomDialogFragment(String title, String message, String positiveText, String negativeText, final DialogInterface.OnClickListener listener) {
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.listener = listener;
	}

	/**
	 * Single-button form: the negative text is null, so onCreateView hides the second button.
	 */
	public CustomDialogFragment(String title, String message, String okText, final DialogInterface.OnClickListener listener) {
		this(title, message, okText, null, listener);
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Removes the platform title bar, so the title comes only from the layout's own title
	    // view.
	    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
	    if (savedInstanceState != null) {
	        dismiss();
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.custom_dialog_layout, container, false);
		
		// The layout must hold views with the platform ids title, message, button1 and button2, or
		// these lookups return null.
		TextView titleText = (TextView) view.findViewById(android.R.id.title);
		titleText.setText(title);
			
		TextView messageText = (TextView) view.findViewById(android.R.id.message);
		messageText.setText(message);
	
		Button button1 = (Button) view.findViewById(android.R.id.button1);
		button1.setText(positiveText);
		
		Button button2 = (Button) view.findViewById(android.R.id.button2);
		button2.setText(negativeText);
		
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener gets null in place of the dialog, so it can go only by the
					// button constant. The dialog is dismissed whether or not a listener is set.
					listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
				}
				dismiss();				
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Same as the positive button, but reports BUTTON_NEGATIVE.
					listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
				}
				dismiss();				
			}
		});
		
		// With no listener there is nothing to report, and with no negative text nothing to show,
		// so only the positive button remains.
		if (listener == null || negativeText == null) {
			button2.setVisibility(View.GONE);
		}
		return view;
	}
}
