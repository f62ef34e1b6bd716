package br.com.selvinia.lidamob.activity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the dialer with a number cleaned of extra characters.
 */
public class Phone {
  public static void openPhone(Context contexto, String telefone) {
    telefone = format(telefone);

    Intent intent = new Intent(Intent.ACTION_DIAL);
    intent.setData(Uri.parse("tel:" + telefone));

    contexto.startActivity(intent);
  }

  // Retira qualquer caracter que não for numerico ou o sinal de mais
  // Adiciona o zero(0) se necessario

  public static String format(String telefone) {
    // Keeps digits and '+'. Inside the class '|' is a plain character, so it is kept too.
    telefone = telefone.trim().replaceAll("[^0-9|\\+]", "");

    // Example: "11987654321" has 11 digits and becomes "011987654321". A 12-character number gets
    // no leading zero.
    if (telefone.length() > 9) {
      // DDD é do tipo (11)
      if (telefone.charAt(0) != '0' && telefone.length() + 1 < 13)
        telefone = "0" + telefone;
    } else if (telefone.length() == 9 && telefone.charAt(0) == '0') {
      // Remove o zero inicial
      telefone = telefone.substring(1, telefone.length());
    }

    return telefone;
  }
}
