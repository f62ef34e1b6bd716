/*
 * Runs order work on AsyncTask threads: sending the order by e-mail through PedidoEmailBusiness,
 * or rendering the order's HTML from PedidoHtmlBusiness into a PDF under the app's external files
 * directory. Each public entry point stores the order, caller and context in shared fields that
 * the inner tasks read, so starting a new job before the previous one finishes replaces what that
 * job sees. Results come back on the main thread through the caller interfaces as either an error
 * message or a success value.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.pedido.PedidoEmailBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoHtmlBusiness;
import br.com.selvinia.lidamob.exception.BusinessException;
import br.com.selvinia.lidamob.model.pedido.Pedido;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

public class EnviarEmailThread {

    private MailAsyncTask  mTask;
    private HTMLAsyncTask  mTaskHtml;
    private IEnviarPedidoCaller       mCaller;
    private IRetornoPedidoHTMLCaller  mCallerHtml;
    private Context                   mContext;
    private Pedido                    mPedido;

    public EnviarEmailThread() {}

    public void enviarEmail(Context context, IEnviarPedidoCaller caller, Pedido pedido) {
        mPedido = pedido;
        mCaller = caller;
        mContext = context;
        mTask = new MailAsyncTask();
        mTask.execute();
    }

    //Pega HTML e Retorna
    public void retornaPedidoHTML(Context context, IRetornoPedidoHTMLCaller caller, Pedido pedido) {
        mPedido = pedido;
        mCallerHtml = caller;
        mContext = context;
        mTaskHtml = new HTMLAsyncTask();
        mTaskHtml.execute();
    }

    /**
     * Built from mContext, so one of the entry points must have run first.
     */
    public String getPathTermoAdesao() {
        return  mContext.getExternalFilesDir(null) + "/lidaMob";
    }

    /**
     * For order 123 this is the string resource followed by "123.pdf".
     */
    public static String getNomeArquivo(Context context, long nroPedido) {
        return context.getString(R.string.nome_arquivo_pedido_pdf) + nroPedido +".pdf";
    }

    /**
     * Reads the file name through mCallerHtml, so it only works after retornaPedidoHTML has set
     * it. Returns either the full path or a message starting with "Erro:", the marker
     * HTMLAsyncTask checks to tell them apart.
     */
    public String createandDisplayPdf(Pedido pedido, String html) {
        String textoErro = null;
        Document document = new Document();

        //Pega Nome
        String mPath = getPathTermoAdesao();
        String fileName = getNomeArquivo(mCallerHtml.getContext(), pedido.numeroPedido);

        try {
            //Cria Diretório
            File rootPath = new File(mPath);
            if(!rootPath.exists()) {
                rootPath.mkdirs();
            }
            File file = new File(rootPath, fileName);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            //Abre o documento
            document.open();

            //Cria PDF
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, new StringReader(html));

        } catch (FileNotFoundException e) {
            textoErro = "Erro: " + e.getMessage();
        } catch (DocumentException e) {
            textoErro = "Erro: " + e.getMessage();
        } catch (IOException e) {
            textoErro = "Erro: " + e.getMessage();
        } catch (Exception e) {
            textoErro = "Erro: " + e.getMessage();
        } finally {
            // Closing in finally finishes the PDF even after a parse error; an error while closing
            // replaces any earlier message.
            if (document.isOpen()) {
                try {
                    document.close();
                } catch (Exception e) {
                    textoErro = "Erro: " + e.getMessage();
                }
            }
        }

        if (!TextUtils.isEmpty(textoErro)) {
            return textoErro;
        }

        return mPath + "/" + fileName;
    }

    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Scales the longer side to maxSize and keeps the aspect ratio: 2000x1000 with maxSize 500
        // has ratio 2 and becomes 500x250; a square image takes the else branch and becomes
        // maxSize on both sides.
        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public class HTMLAsyncTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Index 0 holds an error message and index 1 the PDF path; onPostExecute reports an
            // error whenever index 0 is set, and success with index 1 otherwise.
            String[] retorno = new String[2];
            PedidoHtmlBusiness pedidoBusiness = PedidoHtmlBusiness.getInstance(mCallerHtml.getContext());

            try {
                retorno[0] = null;
                retorno[1] = null;
                //Pega HTML
                String html = pedidoBusiness.retornaPedidoHTML(mPedido);
                //Cria PDF
                String fileName = createandDisplayPdf(mPedido, html);
                if (fileName.startsWith("Erro:")) {
                    retorno[0] = fileName;
                } else {
                    retorno[1] = fileName;
                }
            } catch (BusinessException e) {
                retorno[0] = e.getMessage();
                retorno[1] = null;
            }

            return retorno;
        }

        @Override
        protected void onPostExecute(String[] s) {
            if (s != null) {
                if (s[0] != null) {
                    mCallerHtml.retornoPedidoHTMLErro(s[0]);
                } else {
                    mCallerHtml.retornoPedidoHTMLOk(s[1]);
                }
            }
        }
    }

    public class MailAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // A null result means success; a BusinessException's message becomes the error text.
            String textoErro = null;
            PedidoEmailBusiness pedidoEmailBusiness = PedidoEmailBusiness.getInstance(mCaller.getContext());
            try {
                pedidoEmailBusiness.sendPedidoEmail(mPedido);
            } catch (BusinessException e) {
                textoErro = e.getMessage();
            }

            return textoErro;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                mCaller.enviarEmailErro(s);
            } else {
                // The success text comes from a string resource read through the caller's context.
                mCaller.enviarEmailOk(mCaller.getContext().getString(R.string.email_enviado));
            }
        }
    }

    /**
     * getContext supplies the context for the business singleton and the success string.
     */
    public interface IEnviarPedidoCaller {
        void enviarEmailOk(String message);
        void enviarEmailErro(String message);
        Context getContext();
    }

    /**
     * getContext supplies the context for the business singleton and the PDF file name.
     */
    public interface IRetornoPedidoHTMLCaller {
        void retornoPedidoHTMLOk(String fileName);
        void retornoPedidoHTMLErro(String message);
        Context getContext();
    }
}
