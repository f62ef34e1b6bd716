/*
 * Builds a VolumeEspecial entity from an eight-column string record. Column 0 is checked and
 * dropped. Then come the company, volume, group, subgroup and product codes, a quantity and a
 * decimal discount. A single parser is shared through a static field until releaseInstance clears
 * it. Errors in parseEntity are rethrown as ParserException with the entityId and the 1-based
 * column number.
 */
package br.com.selvinia.lidamob.parser.produto;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.VolumeEspecial;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class VolumeEspecialParser extends AbstractParser {

	public static VolumeEspecialParser uniqueInstance;

	public static VolumeEspecialParser getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new VolumeEspecialParser();
		}

		return uniqueInstance;
	}

	@Override
	public void releaseInstance() {
		uniqueInstance = null;
	}

	@Override
	public AbstractEntity parseEntity(String[] vetor) throws ParserException {

		// 1-based column counter, raised after each successful column; a bad discount in vetor[7]
		// is reported as Campo 8.
		int field = 1;
		
		VolumeEspecial volumeEspecial = new VolumeEspecial();
		
		try {

			/*
			 ---------- Coluna --------- | ---- Tipo --- | Nulavel | String |
			 ---------- Código da Empresa-- Inteiro -------   Não       Numerica
	 		 ----------------- Código ------------- Inteiro ------- 	 Não       Numerica
	 		 ---------------- Grupo ----------- Inteiro ------- 	 Não       Numerica
	 		 ----------- SubGrupo ---------- Inteiro ---------- 	 Não       Numerica   
	 		 ---------- Produto --------- Inteiro --------- Não       Numerica
	 		 ----------------------- Quantidade					Inteiro ------- Não       Numerica
	 		 ----------------------- Desconto					Decimal ------- Não       Numerica  
			*/

			isMandatoryInt(vetor[0]);
			field++;
			
			volumeEspecial.setCodigoEmpresa(isMandatoryLong(vetor[1]));
			field++;
			
			// Column 2 is stored as the volume code.
			volumeEspecial.setCodigoVolume(isMandatoryLong(vetor[2]));
			field++;
			
			volumeEspecial.setCodigoGrupo(isMandatoryLong(vetor[3]));
			field++;
			
			volumeEspecial.setCodigoSubGrupo(isMandatoryLong(vetor[4]));
			field++;
			
			volumeEspecial.setCodigoProduto(isMandatoryLong(vetor[5]));
			field++;
			
			// The quantity in vetor[6] is parsed as a long and stored as the minimum quantity,
			// while the discount in vetor[7] is parsed as a double.
			volumeEspecial.setQuantidadeMinima(isMandatoryLong(vetor[6]));
			field++;
			
			volumeEspecial.setDesconto(isMandatoryDouble(vetor[7]));

			return volumeEspecial;

		} catch (ParserException e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ volumeEspecial.entityId + " - Campo: " + field);
		} catch (Exception e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ volumeEspecial.entityId + " - Campo: " + field);
		}
	}

}
