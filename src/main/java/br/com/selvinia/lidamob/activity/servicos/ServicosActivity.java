/*
 * Lists service orders and lets the user create, edit or delete them. The list comes from the
 * shared ServicoBusiness instance and is shown through ServicosAdapter, which reports row taps to
 * onClickSelected to toggle the single selection. Edit and delete act only on the selected row.
 * New and edit both open InsertServicoActivity, and onStart reloads the list so changes made there
 * appear on return. Deletion is confirmed through a yes/no dialog that carries the chosen order.
 */
package br.com.selvinia.lidamob.activity.servicos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.business.servicos.ServicoBusiness;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.servicos.Servico;

public class ServicosActivity extends ProgressAppCompatActivity implements ServicosAdapter.IServicoCaller, IShowQuestionYesNoCaller {

    private ServicoBusiness mServBusiness;
    private ServicosAdapter mAdapter;
    private ListView mListView;
    private ImageButton mBtnNovo;
    private ImageButton mBtnEditar;
    private ImageButton mBtnExcluir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_servicos);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title, true, getString(R.string.servicos), 0);

        this.mServBusiness = ServicoBusiness.getInstance(this);

        init();

    }


    @Override
    protected void onDestroy() {
        ServicoBusiness.releaseInstance();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after onCreate and on every return to this screen, such as coming back from the
        // form; setData also clears the selection index.
        if(mAdapter != null && mServBusiness != null) {
            mAdapter.setData(mServBusiness.getServicos());
        }
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.list_view);

        mAdapter = new ServicosAdapter(this, mServBusiness.getServicos(), this);
        mListView.setAdapter(mAdapter);

        mBtnNovo = (ImageButton) findViewById(R.id.btn_novo);
        mBtnNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is sent, so the form starts in new mode.
                Intent intent = new Intent(ServicosActivity.this, InsertServicoActivity.class);
                startActivity(intent);
            }
        });

        mBtnEditar = (ImageButton) findViewById(R.id.btn_editar);
        mBtnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mAdapter.getItemSelected();
                // With no row selected the button does nothing.
                if(position != ServicosAdapter.noItemSelected) {
                    Servico servico = mAdapter.getItem(position);
                    Intent intent = new Intent(ServicosActivity.this, InsertServicoActivity.class);
                    // The form passes this code to editar to load the order for editing.
                    intent.putExtra("codigo", servico.getCodigo());
                    startActivity(intent);
                }
            }
        });

        mBtnExcluir = (ImageButton) findViewById(R.id.btn_excluir);
        mBtnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mAdapter.getItemSelected();
                if(position != ServicosAdapter.noItemSelected) {
                    Servico servico = mAdapter.getItem(position);
                    // The order is passed as the forward object so the yes handler knows what to
                    // delete.
                    new ShowQuestionYesNo(ServicosActivity.this, getString(R.string.deseja_remover_a_ordem_servico),
                            0, servico, ServicosActivity.this);
                }
            }
        });
    }

    @Override
    public void onClickSelected(int position, Servico servico) {
        mAdapter.setItemSelected(position);
    }

    @Override
    public void onShowQuestionYes(int request, Object forwardObject) {

        // request is not checked: the only dialog this screen opens is the delete question, and
        // its forward object is the order.
        Servico servico = (Servico) forwardObject;
        if(servico != null) {
            this.mServBusiness.deletar(servico);
             if(mAdapter != null && mServBusiness != null) {
                 // Reloading from the business object rebuilds the list and resets the selection.
                 mAdapter.setData(mServBusiness.getServicos());
            }
        }

    }

    @Override
    public void onShowQuestionNo(int request, Object forwardObject) {

    }

    @Override
    public Context getContext() {
        return this;
    }

}
