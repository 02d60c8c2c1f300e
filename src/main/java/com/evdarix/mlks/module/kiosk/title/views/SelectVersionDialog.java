/*
 * Shows a version picker whose list rows are the version names in result order, so tapping row n
 * passes versions.get(n) to the listener; cancel only dismisses the dialog.
 */
package com.evdarix.mlks.module.kiosk.title.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.R;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class SelectVersionDialog
{
	/**
	 * Returns nothing; the dialog is shown at once and the choice arrives only through the
	 * listener.
	 */
	public static void newInstance(@NonNull Context context, @NonNull RealmResults<KCVersion> versions, @NonNull Listener versionListener)
	{
		List<CharSequence> items = new ArrayList<>();
		for (KCVersion version : versions)
		{
			items.add(version.getName());
		}

		// The builder's show() creates and displays the dialog, and the cancel button can be
		// fetched only afterwards, which is why the recoloring follows it.
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.ks_kiosk_version_picker_title))
			.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (versionListener != null) versionListener.onSelectVersion(versions.get(which));
				}
			})
			.setNegativeButton(context.getString(R.string.ks_kiosk_version_picker_cancel), null)
			.show();

		Button cancelBtn = dialog.getButton(Dialog.BUTTON_NEGATIVE);
		cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.theme_primary));
	}

	public interface Listener
	{
		void onSelectVersion(KCVersion version);
	}
}
