/*
 * Lists customers with birthdays in a month chosen from a spinner, and offers a call or a message
 * for a customer on long click. onCreate sets the spinner to the current month, then loadList
 * builds the adapter for that month. Later month changes go through reloadList, which swaps the
 * data inside the same adapter. A long click opens an icon dialog with the customer's phone and
 * social-network values, and onShowSelectedIndex acts on the chosen option.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowDialogListCaller;
import br.com.selvinia.lidamob.activity.util.Phone;
import br.com.selvinia.lidamob.activity.util.RedeSocialBusiness;
import br.com.selvinia.lidamob.activity.util.ShowDialogListIcon;
import br.com.selvinia.lidamob.adapter.cliente.IListAniversariantesCaller;
import br.com.selvinia.lidamob.adapter.cliente.ListAniversariantesAdapter;
import br.com.selvinia.lidamob.business.cliente.AniversariantesBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

import java.util.Date;
import java.util.List;

public class AniversariantesActivity extends ProgressAppCompatActivity implements IListAniversariantesCaller,IShowDialogListCaller {

    private AniversariantesBusiness aniversariantesBusiness;
    /**
     * Option indexes: they match the order of contentOptions built in onLongClick, so reordering
     * either side changes what each dialog row does.
     */
    public static final int TELEFONAR       = 0;
    public static final int ENVIAR_MENSAGEM = 1;
    private ListView mList;
    private Spinner spinner;
    private ListAniversariantesAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aniversariantes);
        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.aniversariantes), 0);
        aniversariantesBusiness = AniversariantesBusiness.getInstance(this);
        init();
        loadList();
    }

    private void init() {
        Date data = new Date();

        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(this, R.array.meses_array, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner = (Spinner) findViewById(R.id.spinner_meses);
        spinner.setAdapter(spinnerArrayAdapter);
        // Date.getMonth is zero-based (January is 0), so it is used directly as the spinner
        // position for the current month.
        spinner.setSelection(data.getMonth());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // The spinner position is passed on as the month, in the same zero-based form
                // loadList uses.
                reloadList(position);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mList = (ListView) findViewById(R.id.list_clientes);
    }

    private void loadList() {
        // Uses the spinner's current position, which init has already set to the current month.
        List<AniversariantesBusiness.AniversariantesDados> mData = aniversariantesBusiness.listAniversariantes(spinner.getSelectedItemPosition());
        mAdapter = new ListAniversariantesAdapter(this, mData, this);
        mList.setAdapter(mAdapter);
    }

    public void reloadList(int mes){
        // Skips the reload until loadList has created the adapter; the spinner can report its
        // initial selection through this listener, and before the adapter exists there is nothing
        // to refresh.
        if(mAdapter!=null){
            List<AniversariantesBusiness.AniversariantesDados> mData = aniversariantesBusiness.listAniversariantes(mes);
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLongClick(String codigo, String telefone, String redeSocial){

        CharSequence[] contentOptions = new CharSequence[]{
                getString(R.string.telefonar),
                getString(R.string.enviar_mensagem)
        };
        int[] contentIcon = new int[]{
                R.drawable.ic_telefone,
                R.drawable.ic_mensagem
        };

        // Phone at index 0 and social-network value at index 1, the order onShowSelectedIndex
        // reads from its String[].
        String[] contentValue = new String[]{
                telefone,
                redeSocial
        };
        new ShowDialogListIcon(this, null,this, contentOptions, contentIcon, contentValue);
    }

    @Override
    public void onShowSelectedIndex(int opcao, Object dados) {

        // Nothing happens when no data comes back; null entries are replaced by empty strings so
        // Phone and RedeSocialBusiness never receive null.
        if(dados!=null){
            String[] valores=(String[]) dados;
            switch (opcao) {
                case TELEFONAR:
                    Phone.openPhone(this, valores[0]!=null ? valores[0]: "");
                    break;
                case ENVIAR_MENSAGEM:
                    // The message action passes an empty first argument, then the social-network
                    // value and the formatted phone number.
                    RedeSocialBusiness.openRedeSocial(this,"",valores[1]!=null ? valores[1]:"",valores[0]!=null ? Phone.format(valores[0]): "");
                    break;
            }
        }
    }

    @Override
    public Context getContext() {
        return null;
    }
}
