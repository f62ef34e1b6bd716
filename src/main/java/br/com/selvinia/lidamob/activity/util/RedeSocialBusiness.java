/*
 * Opens a chooser for sending a birthday greeting. The base target is an email intent with HTML
 * text and a subject. SMS and Gmail-like apps found among plain-text senders are added as extra
 * labeled entries, each pre-filled with the phone number or the email address.
 */
package br.com.selvinia.lidamob.activity.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;

import br.com.selvinia.lidamob.R;

import java.util.ArrayList;
import java.util.List;

public class RedeSocialBusiness {
  public static void openRedeSocial(final Context context, String usuario, String email, String telefone) {

    /*
     * E-mail
     */
    final Intent emailIntent = new Intent();
    emailIntent.setAction(Intent.ACTION_SEND);
    emailIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml(context.getString(R.string.feliz_aniversario)));
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.parabens));
    emailIntent.setType("message/rfc822");

    /*
     * SMS
     */

    PackageManager pm = context.getPackageManager();
    final Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");

    /*
     * Exibe a Lista Preparada E-mail, SMS ...
     */

    Intent openArrayEmail = Intent.createChooser(emailIntent, context.getString(R.string.enviar_mensagem));

    // Lists every activity that can handle a plain-text ACTION_SEND.
    List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

    for (int i = 0; i < resInfo.size(); i++) {

      // Extract the label, append it, and repackage it in a LabeledIntent
      ResolveInfo ri = resInfo.get(i);
      String packageName = ri.activityInfo.packageName;

      // Package names are matched by substring, and the email check runs first, so a name that
      // matches both branches only updates emailIntent.
      if (packageName.contains("android.email")) {
        emailIntent.setPackage(packageName);
      } else if (packageName.contains("mms") || packageName.contains("android.gm")) {
        Intent intent = new Intent();
        // Targeting the exact component makes the entry launch that app directly.
        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        if (packageName.contains("mms")) {
          intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feliz_aniversario));
          // The SMS app gets the plain string and the number in an address extra, while the mail
          // app below gets the HTML-parsed text.
          intent.putExtra("address", telefone);
        } else if (packageName.contains("android.gm")) {
          intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(context.getString(R.string.feliz_aniversario)));
          intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.parabens));
          intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
          intent.setType("message/rfc822");
        }

        // LabeledIntent shows the app's own label and icon in the chooser.
        LabeledIntent li = new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon);
        intentList.add(li);
      }
    }

    // EXTRA_INITIAL_INTENTS places these entries in front of the chooser's email targets.
    openArrayEmail.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
    context.startActivity(openArrayEmail);
  }
}
