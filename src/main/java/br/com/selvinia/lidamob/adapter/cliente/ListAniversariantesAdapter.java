/*
 * ArrayAdapter that renders AniversariantesBusiness.AniversariantesDados rows with a day, client
 * and contact, and reports a long-pressed row's contact, phone and email to an
 * IListAniversariantesCaller. The constructor keeps the same list it passes to ArrayAdapter, so
 * setData, addData and clear edit the list the base class counts. Phone and email are stored in
 * the row holder during getView so the long-press handler can read them from the view's tag.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.AniversariantesBusiness;

import java.util.ArrayList;
import java.util.List;

public class ListAniversariantesAdapter extends ArrayAdapter<AniversariantesBusiness.AniversariantesDados> {

	static class RecordHolder {
		public TextView dia;
		public TextView cliente;
		public TextView contato;
		public String telefone;
		public String email;
	}

	private LayoutInflater mInflater;

	private IListAniversariantesCaller mCaller;

	private List<AniversariantesBusiness.AniversariantesDados> data = new ArrayList<AniversariantesBusiness.AniversariantesDados>();

	public ListAniversariantesAdapter(Context context, List<AniversariantesBusiness.AniversariantesDados> data, IListAniversariantesCaller caller) {
		super(context, R.layout.layout_list_aniversariantes, data);

		mCaller = caller;

		this.data = data;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AniversariantesBusiness.AniversariantesDados item = data.get(position);
		RecordHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_list_aniversariantes, parent, false);
			holder = new RecordHolder();
			holder.dia = (TextView) convertView.findViewById(R.id.aniversariante_dia);
			holder.cliente = (TextView) convertView.findViewById(R.id.aniversariante_cliente);
			holder.contato = (TextView) convertView.findViewById(R.id.aniversariante_contato);

			convertView.setTag(holder);

			// Attached only when a row is first inflated; because it reads the holder from the
			// tag, a recycled row reports the values bound to it last.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View vv) {
					RecordHolder holder = (RecordHolder) vv.getTag();
					if (holder != null) {
						mCaller.onLongClick(holder.contato.getText().toString(), holder.telefone, holder.email);
					}
					// Returns false, so the long press is not marked as consumed.
					return false;
				}
			});
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		String dia;
		// Keeps the last two digits of aniversario: 315 gives "315".substring(1, 3) = "15" and
		// 1231 gives "31"; values below 100 have fewer than three digits and make substring throw.
		if (item.aniversario < 1000) {
			dia = String.valueOf(item.aniversario).substring(1, 3);
		} else {
			dia = String.valueOf(item.aniversario).substring(2, 4);
		}
		holder.dia.setText(dia);
		holder.cliente.setText(item.cliente);
		holder.contato.setText(item.contato);
		holder.telefone = item.telefone;
		holder.email = item.email;

		return convertView;
	}

	/**
	 * Null just empties the list; passing the adapter's own list empties it before the copy. No
	 * change notification is sent.
	 */
	public void setData(List<AniversariantesBusiness.AniversariantesDados> aniversariantes) {
		data.clear();
		if (aniversariantes != null)
			data.addAll(aniversariantes);
	}

	public void addData(AniversariantesBusiness.AniversariantesDados aniversariantes) {
		data.add(aniversariantes);
	}

	/**
	 * Overrides ArrayAdapter.clear without calling super, so no change notification is sent.
	 */
	@Override
	public void clear() {
		data.clear();
	}

}
