/*
 * Plain holder for an entry with a numeric id, a name, distance text, a url, an int tipo and a
 * race id string, all read and written through getters and setters.
 */
package altetix.app.ciclismospain2014.objects;

public class Etapa {
	private int id;
	private String nombre;
	private String kms;
	private String url;
	private int tipo;
	private String idCarrera;
	
	/**
	 * The defaults mark an empty entry: id is -1 and kms is "0,0 km", which is kept as display
	 * text with a comma decimal rather than as a number. idCarrera stays null.
	 */
	public Etapa(){
		id=-1;
		nombre="";
		kms="0,0 km";	
		url="";
		tipo=0;
	}
	
	public Etapa(int id, String nombre, String kms, String url, int tipo){
		this.id=id;
		this.nombre=nombre;
		this.kms=kms;
		this.url="";
		this.tipo=tipo;
	}
	
	public int getID(){
		return id;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public String getKms(){
		return kms;
	}
	
	public void setID(int id){
		this.id=id;
	}
	
	public void setNombre(String nombre){
		this.nombre=nombre;
	}
	
	public void setKms(String kms){
		this.kms=kms;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getIdCarrera() {
		return idCarrera;
	}

	public void setIdCarrera(String idCarrera) {
		this.idCarrera = idCarrera;
	}
}
