/*
 * Plain holder for one result row with a stage id, name, time text, position and race id.
 * ResultadosEtapaAdapter reads posicion, nombre and tiempo to build its rows.
 */
package altetix.app.ciclismospain2014.objects;

public class Resultados {
	private int idEtapa;
	private String nombre;
	private String tiempo;
	private int posicion;
	private String idCarrera;
	
	/**
	 * The defaults mark an empty row with idEtapa -1, empty strings and posicion 0; idCarrera
	 * stays null.
	 */
	public Resultados(){
		idEtapa=-1;
		nombre="";
		tiempo="";
		posicion=0;
	}
	
	/**
	 * idCarrera is not a parameter and stays null until setIdCarrera is called.
	 */
	public Resultados(int idetapa, String nombre, String tiempo, int posicion){
		this.idEtapa=idetapa;
		this.nombre=nombre;
		this.tiempo=tiempo;
		this.posicion=posicion;
	}
	
	public int getIDEtapa(){
		return idEtapa;
	}
	
	public int getPosicion(){
		return posicion;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public String getTiempo(){
		return tiempo;
	}
	
	public String getIdCarrera(){
		return idCarrera;
	}
	
	public void setIDEtapa(int idetapa){
		this.idEtapa=idetapa;
	}
	
	public void setNombre( String nombre){
		this.nombre=nombre;
	}
	
	public void setTiempo(String tiempo){
		this.tiempo=tiempo;
	}
	
	public void setPosicion(int posicion){
		this.posicion=posicion;
	}
	
	public void setIdCarrera(String idCarrera){
		this.idCarrera=idCarrera;
	}
}
