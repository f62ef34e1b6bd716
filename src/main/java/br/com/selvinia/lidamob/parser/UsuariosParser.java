/*
 * Converts a nine-slot user record into Usuarios, with slot 0 only validated and slots 1–8 mapped
 * in fixed order to the user's fields. Errors raised while reading, including a record shorter
 * than nine slots, are wrapped into a ParserException carrying the entity id and the field
 * counter.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.Usuarios;

public class UsuariosParser extends AbstractParser {

    public static UsuariosParser uniqueInstance = null;

    public static UsuariosParser getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new UsuariosParser();
        }
        return uniqueInstance;
    }

    @Override
    public void releaseInstance() {
        uniqueInstance = null;
    }

    @Override
    public AbstractEntity parseEntity(String[] message) throws ParserException {
        Usuarios usuarios = new Usuarios();

        int i = 1;
        try {

            isMandatoryInt(message[0]);
            usuarios.setCodigo(isMandatoryLong(message[i++]));
            usuarios.setNome(isMandatoryString(message[i++]));
            // Senha, departamento and email are stored exactly as received with no checker, so
            // empty or null values pass through unchanged.
            usuarios.setSenha(message[i++]);
            usuarios.setDepartamento(message[i++]);
            usuarios.setValorMinimoVenda(isNullDouble(message[i++]));
            usuarios.setMargemContribuicao(isNullDouble(message[i++]));
            usuarios.setEmail(message[i++]);
            // Company code goes through isNullLong, unlike the user code at slot 1, which uses
            // isMandatoryLong.
            usuarios.setCodigoEmpresa(isNullLong(message[i++]));

            return usuarios;

        }catch (ParserException ex){
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+usuarios.entityId+" - Campo: "+i);
        } catch(Exception ex) {
            throw new ParserException("\n"+ex.getMessage()+ ": Tabela: "+usuarios.entityId+" - Campo: "+i);
        }
    }

}
