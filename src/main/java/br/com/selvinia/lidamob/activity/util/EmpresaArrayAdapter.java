/*
 * Adapter that shows each Empresa's description in a custom spinner row. Recycled rows are reused
 * through a ViewHolder cached in the view's tag.
 */
package br.com.selvinia.lidamob.activity.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.model.Empresa;

import java.util.List;

public class EmpresaArrayAdapter extends ArrayAdapter<Empresa> {
  private LayoutInflater inflater;
  private List<Empresa> values;
  private Context context;

  public EmpresaArrayAdapter(Context context, int textViewResourceId, List<Empresa> objects) {
    super(context, textViewResourceId, objects);

    this.context = context;
    this.values = objects;
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    // Counts the list passed to the constructor, which is the same list given to the superclass.
    return values.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    // A row is inflated only when none is recycled. Recycled rows carry their holder in the tag,
    // so they must have come from this method.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.custom_spinner_list, parent, false);

      holder = new ViewHolder();
      holder.txtNome = (TextView) convertView.findViewById(R.id.TextView01);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // getItem reads the same list by position.
    String strNome = getItem(position).getDescricao();
    holder.txtNome.setText(strNome);

    return convertView;
  }

  static class ViewHolder {
    TextView txtNome;
  }
}
