/*
 * Plain holder for nine int values of a standings entry, read and written through getters and
 * setters with no checks and no derived values.
 */
package altetix.app.ciclismospain2014.objects;

public class Clasificacion {

	private int bandera;
	private int pjug;
	private int gan;
	private int emp;
	private int perd;
	private int golesf;
	private int golesc;
	private int puntos;
	/**
	 * The eight-argument constructor does not set this field, so it stays 0 until setGrupo is
	 * called.
	 */
	private int grupo;

	public Clasificacion() {
	}

	public Clasificacion(int bandera, int pjug, int gan, int emp,
			int perd, int golesf, int golesc, int puntos){
		this.bandera = bandera;
		this.pjug = pjug;
		this.gan = gan;
		this.emp = emp;
		this.perd = perd;
		this.golesf = golesf;
		this.golesc = golesc;
		this.puntos = puntos;
	}

	/**
	 * Accessor names differ from field names: getPartJug reads pjug, getGanado reads gan,
	 * getEmpate reads emp, getPerdido reads perd, getGolesFavor reads golesf and getGolesContra
	 * reads golesc. The setters pair the same way.
	 */
	public int getBandera() {
		return bandera;
	}

	public int getPartJug() {
		return pjug;
	}

	public int getGanado() {
		return gan;
	}

	public int getEmpate() {
		return emp;
	}

	public int getPerdido() {
		return perd;
	}

	public int getGolesFavor() {
		return golesf;
	}

	public int getGolesContra() {
		return golesc;
	}

	public int getPuntos() {
		return puntos;
	}
	
	public int getGrupo() {
		return grupo;
	}

	public void setBandera(int bandera) {
		this.bandera = bandera;
	}

	public void setPartJug(int pjug) {
		this.pjug = pjug;
	}

	public void setGanado(int gan) {
		this.gan = gan;
	}

	public void setEmpate(int emp) {
		this.emp = emp;
	}
	
	public void setPerdido(int perd) {
		this.perd = perd;
	}
	
	public void setGolesFavor(int golesf) {
		this.golesf = golesf;
	}
	
	public void setGolesContra(int golesc) {
		this.golesc = golesc;
	}
	
	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}
	
	public void setGrupo(int grupo) {
		this.grupo = grupo;
	}


}
