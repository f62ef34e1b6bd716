/*
 * Builds a Volume entity from an eight-column string record. Column 0 is checked and dropped. The
 * rest are read in order: company and volume codes, a decimal minimum weight, a price table code,
 * decimal minimum quantity and discount, and a family name. A single parser is shared through a
 * static field until releaseInstance clears it. Failures are rethrown as ParserException with the
 * entityId and the 1-based column.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.Volume;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class VolumeParser extends AbstractParser {

	public static VolumeParser uniqueInstance;

	public static VolumeParser getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new VolumeParser();
		}

		return uniqueInstance;
	}

	@Override
	public void releaseInstance() {
		uniqueInstance = null;
	}

	@Override
	public AbstractEntity parseEntity(String[] vetor) throws ParserException {

		// 1-based column counter, raised after each parsed column; for example, a bad minimum
		// weight in vetor[3] is reported as Campo 4.
		int field = 1;
		Volume volume = new Volume();
		
		try {

			/*
			 ---------- Coluna --------- | ---- Tipo --- | Nulavel | String |
			 ---------- Código da Empresa--- Inteiro -------   		Não      Numerica
	 		 ------------------- Código ------ Inteiro ------- 	 	Não      Numerica
	 		 --------------- Peso Minimo -------- Decimal -------- 	Não      Numerica
	 		 ------------- Código Tabela de Preço -- Inteiro -----	Não 	 Numerica
	 		 ------------- Quantidade Minima --------- Decimal  --- 	Não      Numerica
	 		 --------------- Desconto ------------ Decimal  ------ 	Não      Numerica 
	 		 ----------------- Nome Familia --------  String -------	Não		 
			*/

			isMandatoryInt(vetor[0]);
			field++;
			
			volume.setCodigoEmpresa(isMandatoryLong(vetor[1]));
			field++;
			
			volume.setCodigoVolume(isMandatoryLong(vetor[2]));
			field++;
			
			volume.setPesoMinimo(isMandatoryDouble(vetor[3]));
			field++;
			
			// The price table code sits between two decimal columns and is parsed as a long.
			volume.setCodigoTabelaPreco(isMandatoryLong(vetor[4]));
			field++;
			
			volume.setQuantidadeMinima(isMandatoryDouble(vetor[5]));
			field++;        
			
			volume.setDesconto(isMandatoryDouble(vetor[6]));
			field++;
			
			// The family name is the last column; a failure here, or a record with fewer than
			// eight entries, is reported as Campo 8.
			volume.setNomeFamilia(isMandatoryString(vetor[7]));
			
			return volume;

		} catch (ParserException e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ volume.entityId + " - Campo: " + field);
		} catch (Exception e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ volume.entityId + " - Campo: " + field);
		}
	}

}
