/*
 * Dialog fragment for setting on-screen text and an on/off switch. setOSDInfo seeds the switch
 * state and text before the dialog is built. The switch image does not toggle itself: a tap
 * reports the opposite state to the listener, and the caller is expected to answer with setSwitch.
 * Confirm passes non-empty text to the listener.
 */
package com.dormenix.ui.wedget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rt_ufo_together.R;

public class OSDDialog extends DialogFragment implements
		View.OnClickListener {
	ImageView osdSwitch;
	EditText editOsd;
	int status = 0;
	String osdString = "";
	OnOSDListener onOSDListener;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_dialog_set_osd, null);
		osdSwitch = view.findViewById(R.id.osd_switch);
		editOsd = view.findViewById(R.id.edit_osd);
		osdSwitch.setOnClickListener(this);
		builder.setView(view);
		// Only status 1 shows the "on" image; any other value shows "off".
		if (status == 1) {
			osdSwitch.setImageResource(R.mipmap.on);
		} else {
			osdSwitch.setImageResource(R.mipmap.off);
		}
		osdSwitch.setTag(status);
		editOsd.setText(osdString);
		builder.setPositiveButton(R.string.Confirm_the_text_set,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty text only raises a toast and skips the listener. The AlertDialog
						// positive button still closes the dialog after this click.
						if (editOsd.getText().toString().equals("")) {
							Toast.makeText(
									getActivity(),
									getString(R.string.osd_text_is_null),
									Toast.LENGTH_SHORT).show();
						} else {
							if (onOSDListener != null) {
								onOSDListener.onOSDSetString(editOsd.getText()
										.toString());
							}
						}

					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();

	}

	public void setOSDInfo(int status, String osdString) {
		this.status = status;
		this.osdString = osdString;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Needs onCreateDialog to have run first, since osdSwitch is assigned there; before that this
	 * throws NullPointerException.
	 */
	public void setSwitch(int status) {
		this.status = status;
		if (status == 1) {
			osdSwitch.setImageResource(R.mipmap.on);
		} else {
			osdSwitch.setImageResource(R.mipmap.off);
		}
	}

	public void setOnOSDListener(OnOSDListener osdListener) {
		this.onOSDListener = osdListener;
	}

	/**
	 * Reports the flipped value (1 becomes 0, anything else becomes 1) without changing status or
	 * the image.
	 */
	@Override
	public void onClick(View v) {
		if (onOSDListener != null) {
			onOSDListener.onOSDStateChange(status == 1 ? 0 : 1);
		}
	}

	public interface OnOSDListener {
		void onOSDStateChange(int status);

		void onOSDSetString(String string);
	}
}
