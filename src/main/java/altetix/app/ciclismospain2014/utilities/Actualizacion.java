package altetix.app.ciclismospain2014.utilities;

/**
 * Clase que registra el tipo de contenido a actualizar
 * 
 *
 */
//Clase creada para extraer los diferentes tipo que 
//contendrao los servicios web
public class Actualizacion {
       //Constantes de la clase
       public static final int NO=0;
       /**
        * Kinds of content to refresh as int codes; NO is 0 and the others run from 1 to 5 without
        * gaps.
        */
       public static final int TODO=1;
       public static final int DATOS=2;
       public static final int IMGS=3;
       public static final int ETAPAS_EQUIPOS=4;
       public static final int DATOS_CLASIF=5;
}
