/*
 * Callback contract with two events for a RelatorioPDFActivity.FilePdf: a click and a delete
 * click.
 */
package br.com.selvinia.lidamob.adapter.relatorio;

import br.com.selvinia.lidamob.activity.relatorios.RelatorioPDFActivity;

public interface IRelatorioPdfCaller {

    void onClick(RelatorioPDFActivity.FilePdf filePdf);

    void onClickDelete(RelatorioPDFActivity.FilePdf filePdf);

}
