package altetix.app.ciclismospain2014.objects;

/**
 * Team record. url names the jersey image in the race folder; empty means no image.
 */
public class Equipo {
	private int id;
	private String nombre;
	private String url;
	private String idCarrera;
	
	public Equipo(){
		// id -1 means not set yet. idCarrera is not set here and stays null, unlike nombre and
		// url.
		id=-1;
		nombre="";
		url="";
	}
	
	public int getID(){
		return id;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setID(int id){
		this.id=id;
	}
	
	public void setNombre(String nombre){
		this.nombre=nombre;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIdCarrera() {
		return idCarrera;
	}

	public void setIdCarrera(String idCarrera) {
		this.idCarrera = idCarrera;
	}
}
