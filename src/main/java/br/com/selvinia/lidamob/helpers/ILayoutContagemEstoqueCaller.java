/*
 * Callback through which a stock count row asks its owner to delete it by id.
 */
package br.com.selvinia.lidamob.helpers;

public interface ILayoutContagemEstoqueCaller 
{
	public void onClickDelete(int id);
}
