/*
 * RecyclerView adapter that binds each string in a list to one TextView, using a different row
 * layout at every eighth position. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder only sets the text, so both layouts must contain a view
 * with id tv_valor.
 */
package br.com.selvinia.lidamob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;

import java.util.List;

public class TesteRecyclerViewAdapter extends RecyclerView.Adapter<TesteRecyclerViewAdapter.ViewHolder> {

    private List<String> mData;
    private Context mContext;
    private LayoutInflater mInflater;

    public TesteRecyclerViewAdapter(Context context, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        mData = data;
        mContext = context;
    }

    private static final int VIEWTYPE_FIRST_COLUMN = 0;
    private static final int VIEWTYPE_NORMAL_COLUMN = 1;

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 8, 16 and so on use the first-column layout; position 9 gives 9 % 8 = 1 and
        // uses the normal one.
        if (position % 8 == 0) return VIEWTYPE_FIRST_COLUMN;
        return VIEWTYPE_NORMAL_COLUMN;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEWTYPE_FIRST_COLUMN)
            view = mInflater.inflate(R.layout.layout_list_teste_cor, parent, false);
        else
            view = mInflater.inflate(R.layout.layout_list_teste, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String str = mData.get(position);

        holder.tv_valor.setText(str);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_valor;

        public ViewHolder(View itemView) {

            super(itemView);
            // Looked up once per holder, so binding does not repeat findViewById.
            tv_valor = itemView.findViewById(R.id.tv_valor);
        }
    }
}
