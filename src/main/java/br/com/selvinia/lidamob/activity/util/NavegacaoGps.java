/*
 * Opens map navigation through ACTION_VIEW intents. One method builds a search URL from a single
 * address. Another builds a driving-directions URL through a list of client stops. A third first
 * asks the user in a dialog and then opens the single-address search.
 */
package br.com.selvinia.lidamob.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidosRotasBusiness;

import java.util.List;
import java.util.Locale;

public class NavegacaoGps {
  public static void openNavegacaoGps(Context contexto, String endereco, String bairro, String cidade, String uf, String cep) {
    // The four address parts form one comma-separated query string.
    String url = "http://maps.google.co.in/maps?q=" + endereco + "," + bairro + "," + cidade + "," + uf;
    contexto.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
  }

  public static void openArrayNavegacaoGps(Context contexto, List<PedidosRotasBusiness.ClienteRoteiro> listClienteRoteiro, String coordenadasInicial) {
    // coordenadasInicial is appended as is after api=1&, so it must already be a complete
    // key=value parameter.
    String url = "https://www.google.com/maps/dir/?api=1&" + coordenadasInicial;
    // An empty list adds no destination, which leaves only the initial parameter and the travel
    // mode.
    int totalParadas = listClienteRoteiro.size();

    for (int i = 0; i < totalParadas; i++) {
      PedidosRotasBusiness.ClienteRoteiro clienteRoteiro = listClienteRoteiro.get(i);
      // The first stop opens waypoints and the last is the destination. With one stop, it is
      // the destination and there are no waypoints. Example with 3 stops:
      // waypoints=A|B&destination=C.
      String joinChar = (i == totalParadas - 1) ? "&destination=" : (i == 0) ? "&waypoints=" : "|";
      // Each stop is written as address, district, city, state and postal code, separated by
      // commas.
      url += joinChar + String.format(Locale.ENGLISH, "%s, %s, %s, %s, %s", clienteRoteiro.endereco,
                                      clienteRoteiro.bairro, clienteRoteiro.cidade, clienteRoteiro.uf,
                                      clienteRoteiro.cep);
    }

    url += "&travelmode=driving";

    contexto.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * The dialog cannot be cancelled, so the user must pick yes, which opens the search, or no,
   * which only closes it.
   */
  public static void iniciarNavegacaoGps(final Activity contexto, final String endereco, final String bairro, final String cidade, final String uf, final String cep) {
    AlertDialog alertDialog = new AlertDialog.Builder(contexto).create();

    alertDialog.setTitle(contexto.getString(R.string.navegacao_gps));
    alertDialog.setMessage(contexto.getString(R.string.deja_iniciar_navegacao_gps));
    alertDialog.setCancelable(false);

    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, contexto.getString(R.string.sim), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        openNavegacaoGps(contexto, endereco, bairro, cidade, uf, cep);
      }
    });

    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, contexto.getString(R.string.nao), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {}
    });

    // The dialog is shown only while the activity is still alive.
    if (contexto != null && !contexto.isFinishing())
      alertDialog.show();
  }
}
