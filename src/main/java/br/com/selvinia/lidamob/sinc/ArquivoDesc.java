/*
 * A plain holder for a file's name, path, size and type code, all set once through the
 * constructor.
 */
package br.com.selvinia.lidamob.sinc;

public class ArquivoDesc {
	
	public String nome;
	public String path;
	public int tamanho;
	public int tipo;
	
	public ArquivoDesc(String nome, String path, int tamanho, int tipo) {
		super();
		this.nome = nome;
		this.path = path;
		this.tamanho = tamanho;
		this.tipo = tipo;
	}
}
