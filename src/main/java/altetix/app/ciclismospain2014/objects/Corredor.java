/*
 * Plain holder for one entry with a team id, dorsal, name, an abandono value and a race id string,
 * read and written through getters and setters.
 */
package altetix.app.ciclismospain2014.objects;

public class Corredor {
	private int idEquipo;
	private int dorsal;
	private String nombre;
	private int abandono;
	private String idCarrera;
	
	/**
	 * Marks an unfilled entry with -1 ids and an empty name; abandono stays 0 and idCarrera stays
	 * null.
	 */
	public Corredor(){
		idEquipo=-1;
		dorsal=-1;
		nombre="";
	}
	
	/**
	 * Leaves idCarrera null; callers set it with setIdCarrera.
	 */
	public Corredor(int idEquipo, int dorsal, String nombre, int abandono){
		this.idEquipo=idEquipo;
		this.dorsal=dorsal;
		this.nombre=nombre;
		this.abandono=abandono;
	}
	
	public int getIDEquipo(){
		return idEquipo;
	}
	
	public int getDorsal(){
		return dorsal;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public int getAbandono(){
		return abandono;
	}
	
	public void setIDEquipo(int id){
		this.idEquipo=id;
	}
	
	public void setDorsal(int dorsal){
		this.dorsal=dorsal;
	}
	
	public void setNombre(String nombre){
		this.nombre=nombre;
	}
	
	public void setAbandono(int abandono){
		this.abandono=abandono;
	}

	public String getIdCarrera() {
		return idCarrera;
	}

	public void setIdCarrera(String idCarrera) {
		this.idCarrera = idCarrera;
	}

}
