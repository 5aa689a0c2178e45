/*
 * Holds one row of a points table: who scored, how many points, and which race it belongs to.
 * nombre and idCarrera stay null, and puntos stays 0, until set.
 */
package altetix.app.ciclismospain2014.objects;

/**
 * Entry of a points classification: mountain, regularidad, combinada or teams.
 */
public class Puntos {
	private String nombre;
	private int puntos;
	private String idCarrera;
	
	public String getNombre(){
		return nombre;
	}
	
	public int getPuntos(){
		return puntos;
	}
	
	public void setNombre(String nombre){
		this.nombre=nombre;
	}
	
	public void setPuntos(int puntos){
		this.puntos=puntos;
	}

	public String getIdCarrera() {
		return idCarrera;
	}

	public void setIdCarrera(String idCarrera) {
		this.idCarrera = idCarrera;
	}
}
