/*
 * Plain holder for one ranked entry with a name, time text, a position and a race id.
 */
package altetix.app.ciclismospain2014.objects;

public class General {
	private String nombre;
	private String tiempo;
	private int posicion;
	private String idCarrera;
	
	/**
	 * Leaves both strings and idCarrera null and posicion at 0, so readers must handle null text.
	 */
	public General(){}
	
	/**
	 * idCarrera is not taken here and must be set through setIdCarrera.
	 */
	public General(String nombre, String tiempo, int posicion){
		this.nombre=nombre;
		this.tiempo=tiempo;
		this.posicion=posicion;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public String getTiempo(){
		return tiempo;
	}
	
	public int getPosicion(){
		return posicion;
	}
	
	public void setNombre(String nombre){
		this.nombre=nombre;
	}
	
	public void setTiempo(String tiempo){
		this.tiempo=tiempo;
	}
	
	public void setPosicion(int posicion){
		this.posicion=posicion;
	}

	public String getIdCarrera() {
		return idCarrera;
	}

	public void setIdCarrera(String idCarrera) {
		this.idCarrera = idCarrera;
	}
}
