/*
 * Lists the PDF files in the lidaMob/fotos folder on external storage and opens a chosen one in an
 * external viewer. Documents opened at least once are recorded by file name in mHashPdf. That map
 * comes from the application object and is saved back to it, so the record outlives this screen.
 * The record controls onClickDelete: a recorded document gets a yes/no delete prompt, while any
 * other document is opened, which also records it.
 */
package br.com.selvinia.lidamob.activity.relatorios;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.relatorio.IRelatorioPdfCaller;
import br.com.selvinia.lidamob.adapter.relatorio.RelatorioPdfAdapter;
import br.com.selvinia.lidamob.helpers.ActionbarHelper;
import br.com.selvinia.lidamob.helpers.AppApplication;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.sinc.SincConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelatorioPDFActivity extends ProgressAppCompatActivity implements IRelatorioPdfCaller {

    private ListView mListView;
    private RelatorioPdfAdapter mAdapter;
    private AppApplication mApp;
    /**
     * Opened documents keyed by file name; names are unique within the single listed folder, so
     * keys do not collide.
     */
    private HashMap<String,FilePdf> mHashPdf;

    public static class FilePdf{
        public String nome;
        public String path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relatorio_pdf);

        ActionbarHelper.setCustomToolbarTitulo(this, R.id.toolbar_title,true,getString(R.string.documentos), 0);

        mApp = (AppApplication)getApplicationContext();

        // The folder is read once here, so files added while the screen is open appear only when
        // it is created again.
        mAdapter = new RelatorioPdfAdapter(this,listFiles(this),this);
        mListView = (ListView)findViewById(R.id.list_pdf);
        mListView.setAdapter(mAdapter);

        mHashPdf = mApp.getFilePdf();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Persists the opened-documents record whenever the system saves instance state.
        mApp.saveFilePdf(mHashPdf);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public static List<FilePdf> listFiles(Context ctx){

        // Matching is case-sensitive, so only names ending in .pdf or .PDF pass; a name ending in
        // .Pdf is skipped. File.list returns null when the folder is missing or unreadable, which
        // yields an empty list, and its order is unspecified.
        File fileDirectory = new File(SincConstants.getExternalSDCardDirectory(ctx) + "/lidaMob/fotos/");
        String[] projects = fileDirectory.list(new FilenameFilter() {
            public boolean accept(File directoria, String nome) {
                return nome.endsWith(".PDF") || nome.endsWith(".pdf");
            }
        });

        List<FilePdf> lista = new ArrayList<>();
        if(projects != null && projects.length > 0){
            for (String project : projects) {

                FilePdf item = new FilePdf();
                item.nome=project;
                item.path =SincConstants.getExternalSDCardDirectory(ctx) + "/lidaMob/fotos/"+project;

                lista.add(item);
            }
        }

        return lista;
    }

    @Override
    public void onClick(FilePdf item) {

        // Recorded before launching, so a later delete request for this item asks for confirmation
        // instead of reopening it.
        mHashPdf.put(item.nome,item);

        File pdfFile = new File(item.path);

        if(Build.VERSION.SDK_INT>=24){
            Uri path = FileProvider.getUriForFile(this, getString(R.string.authorities_file_provider), pdfFile);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setData(path);
            objIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(objIntent);
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
            Intent intent2 = Intent.createChooser(intent, "Open File");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        }
    }

    @Override
    public void onClickDelete(FilePdf item) {
        //só pede confirmação de exclusão para documentos já abertos; os demais são abertos
        if(mHashPdf.get(item.nome)!=null) {

            new ShowQuestionYesNo(this,"Deseja excluir o documento " + item.nome,0,item,new IShowQuestionYesNoCaller(){

                @Override
                public void onShowQuestionYes(int identificacao, Object object) {
                    // 0 is the identifier given when this prompt was built.
                    if(identificacao == 0) {
                        FilePdf item = (FilePdf)object;
                        if(item!=null){
                            // Removes the row, then the record, then the file on disk.
                            mAdapter.remove(item);
                            mAdapter.notifyDataSetChanged();

                            mHashPdf.remove(item.nome);

                            File file = new File(item.path);
                            file.delete();
                        }
                    }
                }

                @Override
                public void onShowQuestionNo(int identificacao, Object object) {

                }

                @Override
                public Context getContext() {
                    return mApp;
                }
            });
        }else{
            onClick(item);
        }
    }
}
