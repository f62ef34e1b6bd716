/*
 * Shows an AlertDialog list in which each row pairs a text item with an icon, and passes the
 * tapped index plus a stored object to an IShowDialogListCaller. The anonymous ArrayAdapter
 * inflates list_row_show_dialog rows and fills them by position from the items and iconsId arrays,
 * so iconsId needs an entry for every item index.
 */
package br.com.selvinia.lidamob.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;

public class ShowDialogListIcon {
  private IShowDialogListCaller caller;
  private Object obj;

  public ShowDialogListIcon(final Activity context, String title, IShowDialogListCaller caller, final CharSequence items[], final int[] iconsId, Object obj) {
    this.caller = caller;
    this.obj = obj;

    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.list_row_show_dialog, items) {
      // One holder field is shared by all rows; getView reassigns it before each use.
      ViewHolder holder;

      class ViewHolder {
        ImageView icon;
        TextView title;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
          convertView = inflater.inflate(R.layout.list_row_show_dialog, null);

          holder = new ViewHolder();
          holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
          holder.title = (TextView) convertView.findViewById(R.id.show_title);

          convertView.setTag(holder);
        } else
          holder = (ViewHolder) convertView.getTag();

        // The drawable is loaded by position each time a row is bound.
        Drawable drawableIcon = context.getResources().getDrawable(iconsId[position]);

        holder.title.setText(items[position].toString());
        holder.icon.setImageDrawable(drawableIcon);

        return convertView;
      }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    // A null title leaves the dialog untitled.
    if (title != null)
      builder.setTitle(title);

    // The index is the adapter position, which matches both items and iconsId.
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int index) {
        onShowSelectedIndex(index);
        dialog.dismiss();
      }
    });

    AlertDialog alert = builder.create();

    // The dialog is shown only while the activity is alive.
    if (context != null && !context.isFinishing())
      alert.show();
  }

  private void onShowSelectedIndex(int index) {
    caller.onShowSelectedIndex(index, obj);
  }
}
