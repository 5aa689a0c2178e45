/*
 * Plain holder for two message texts, mensajeES and mensajeEN, plus int not, int etapa and a race
 * id, with only the default constructor.
 */
package altetix.app.ciclismospain2014.objects;

public class Notificacion {

	private int not;
	private String mensajeES;
	private String mensajeEN;
	private int etapa;
	private String idCarrera;
	
	public int getNot() {
		return not;
	}
	public void setNot(int not) {
		this.not = not;
	}
	public String getMensajeES() {
		return mensajeES;
	}
	public void setMensajeES(String mensajeES) {
		this.mensajeES = mensajeES;
	}
	public String getMensajeEN() {
		return mensajeEN;
	}
	public void setMensajeEN(String mensajeEN) {
		this.mensajeEN = mensajeEN;
	}
	public int getEtapa() {
		return etapa;
	}
	public void setEtapa(int etapa) {
		this.etapa = etapa;
	}
	
	/**
	 * Joins four fields with "-" and leaves out idCarrera. With not 3, etapa 5 and both messages
	 * unset, it gives "3-null-null-5".
	 */
	public String toString(){
		return not+"-"+mensajeES+"-"+mensajeEN+"-"+etapa;
	}
	
	public String getIdCarrera() {
		return idCarrera;
	}
	public void setIdCarrera(String idCarrera) {
		this.idCarrera = idCarrera;
	}
}
