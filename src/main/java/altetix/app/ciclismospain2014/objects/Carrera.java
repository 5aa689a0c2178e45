/*
 * Holds one race's id, display name and actualizar number. The no-argument constructor starts with
 * two empty strings and 0, so no getter returns null until a setter is passed null.
 */
package altetix.app.ciclismospain2014.objects;

/**
 * Race record. actualizar tells which contents of the race must be downloaded again.
 */
public class Carrera {
	private String idCarrera;
	private String nombre;
	private int actualizar;
	
	public Carrera(){
		idCarrera="";
		nombre="";
		actualizar=0;
	}
	
	/**
	 * Used by tests to build stored races directly, for example new Carrera("1", "Giro 2015", 0).
	 */
	public Carrera(String idCarrera, String nombre, int actualizar){
		this.idCarrera=idCarrera;
		this.nombre=nombre;
		this.actualizar=actualizar;
	}
	
	public String getIdCarrera() {
		return idCarrera;
	}

	public void setIdCarrera(String idCarrera) {
		this.idCarrera = idCarrera;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public void setNombre(String nombre){
		this.nombre=nombre;
	}

	public int getActualizar() {
		return actualizar;
	}

	public void setActualizar(int actualizar) {
		this.actualizar = actualizar;
	}
}
