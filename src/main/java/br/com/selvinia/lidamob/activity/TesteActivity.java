/*
 * Fills a nine-column grid with 24 test labels, where every eighth item gets a long name and twice
 * the width of the others.
 */
package br.com.selvinia.lidamob.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.adapter.TesteRecyclerViewAdapter;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class TesteActivity extends ProgressAppCompatActivity {
    private TesteRecyclerViewAdapter mAdapter;
    private RecyclerView mRvTeste;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teste);

        List<String> mData=new ArrayList<>();
        for(int x=0;x<24;x++){
            // x%8==0 picks items 0, 8 and 16 for the long prefix, the same positions getSpanSize
            // widens.
            mData.add((x%8==0?"Nome da cor pode ser grande teste teste ":"")+x);
        }
        mRvTeste= (RecyclerView) findViewById(R.id.rv_teste);
        mAdapter = new TesteRecyclerViewAdapter(this, mData);

        GridLayoutManager mLayout = new GridLayoutManager(this,9);
        mLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // A wide item takes 2 spans and the next seven take 1 each, filling the 9 columns
                // exactly: row one holds items 0 to 7, row two 8 to 15, row three 16 to 23.
                return position%8==0 ? 2:1;
            }
        });

        mRvTeste.setLayoutManager(mLayout);
        mRvTeste.setAdapter(mAdapter);
        mRvTeste.setVisibility(RecyclerView.VISIBLE);
    }
}
