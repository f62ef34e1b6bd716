/*
 * Builds a VolumeLimiteCliente entity from a five-column string record. Column 0 is checked and
 * dropped, then the company, customer and volume codes and a minimum-limit quantity are read as
 * longs. The parser is shared through a static field that releaseInstance clears. Any failure in
 * parseEntity is rethrown as a ParserException naming the entityId and the 1-based column being
 * read.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.VolumeLimiteCliente;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class VolumeLimiteClienteParser extends AbstractParser {

	public static VolumeLimiteClienteParser uniqueInstance;

	public static VolumeLimiteClienteParser getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new VolumeLimiteClienteParser();
		}

		return uniqueInstance;
	}

	@Override
	public void releaseInstance() {
		uniqueInstance = null;
	}

	@Override
	public AbstractEntity parseEntity(String[] vetor) throws ParserException {

		// Raised after each parsed column, so a failure at vetor[2] is reported as Campo 3.
		int field = 1;
		
		VolumeLimiteCliente volumeLimiteCliente = new VolumeLimiteCliente();
		
		try {

			/*
			 ---------- Coluna --------- | ---- Tipo --- | Nulavel | String |
			 ---------- Código da Empresa-- Inteiro -------   Não       Numerica
	 		 ----------------- Cliente ------------- Inteiro ------- 	 Não       Numerica
	 		 ----------------- Volume ------------- Inteiro ------- 	 Não       Numerica
	 		 ---------- Quantidade Minima Limite -- Inteiro ------- 	 Não       Numerica
			*/

			isMandatoryInt(vetor[0]);
			field++;
			
			volumeLimiteCliente.setCodigoEmpresa(isMandatoryLong(vetor[1]));
			field++;
			
			volumeLimiteCliente.setCodigoCliente(isMandatoryLong(vetor[2]));
			field++;
			
			volumeLimiteCliente.setCodigoVolume(isMandatoryLong(vetor[3]));
            field++;
            
			// Last column with no increment after it; a failure here is reported as Campo 5.
			volumeLimiteCliente.setQtdeMinimaLimite(isMandatoryLong(vetor[4]));

			return volumeLimiteCliente;

		} catch (ParserException e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ volumeLimiteCliente.entityId + " - Campo: " + field);
		} catch (Exception e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ volumeLimiteCliente.entityId + " - Campo: " + field);
		}
	}

}
