/*
 * Keeps cycling race data in one SQLite file at Cycling/data under external storage: races,
 * stages, teams, riders, stage results, the general classification and points tables, plus a user
 * list and an options row. The crearArray methods run a query supplied by the caller and map each
 * row into a model object by column position. The load methods replace one race's rows with a
 * given list inside a single transaction. All methods share the one bdatosLocal connection: most
 * reopen it at the same path when they find it closed and close it before returning.
 * getDataFromBBDD, getUserFromBBDD and getOpcionFromBBDD leave it open, and cerrarBBDD closes it.
 */
package altetix.app.ciclismospain2014.utilities;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import altetix.app.ciclismospain2014.objects.Carrera;
import altetix.app.ciclismospain2014.objects.Corredor;
import altetix.app.ciclismospain2014.objects.Equipo;
import altetix.app.ciclismospain2014.objects.Etapa;
import altetix.app.ciclismospain2014.objects.General;
import altetix.app.ciclismospain2014.objects.Puntos;
import altetix.app.ciclismospain2014.objects.Resultados;

/**
 * Every method may close the shared connection, so one instance should serve one caller at a time;
 * a method that closes the connection would pull it out from under another.
 */
public class ControlBD {
	/**
	 * The single shared connection to Cycling/data. A method that finds it closed replaces it with
	 * a fresh openOrCreateDatabase at the same path. It stays null when the constructor cannot
	 * read external storage.
	 */
	private SQLiteDatabase bdatosLocal;

	public ControlBD() {

		File directorioBaseDatos;
		File location = Environment.getExternalStorageDirectory();
		// The Cycling folder is created and the database opened only when the external storage
		// root is readable.
		if (location.canRead()) {
			File sdMainDirectory = new File(Environment.getExternalStorageDirectory(), "/Cycling");
			// mkdir creates only the last directory level; the storage root is already known to
			// exist because it passed canRead.
			if (!sdMainDirectory.exists())
				sdMainDirectory.mkdir();
			// The database file itself is named data inside Cycling; every other method rebuilds
			// this same path on its own when it reopens.
			directorioBaseDatos = new File(sdMainDirectory, "/data");
			try {
				synchronized (this) {
					// On first run openOrCreateDatabase creates an empty file; the tables come
					// later from CrearTablasInicio or the load methods.
					bdatosLocal = SQLiteDatabase.openOrCreateDatabase(
							directorioBaseDatos, null);
				}
			}

			catch (Exception e) {
				// An open failure is only printed, and bdatosLocal is left null.
				e.printStackTrace();

			}
		}

	}

	/**
	 * Expects a query whose columns are, in order: race id (text), name (text) and an integer
	 * update flag, which is the carreras layout. Any other column order feeds the wrong setters or
	 * throws.
	 */
	public ArrayList<Carrera> crearArrayCarrera(String consulta) {
		
		
		// Reopens the connection because the previous call on this instance closed it in its
		// finally block.
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,null);
			
		}
		
		SQLiteCursor cursor = (SQLiteCursor) bdatosLocal.rawQuery(consulta,
				null);
		ArrayList<Carrera> tablaCarrera = new ArrayList<Carrera>();

		try {
			// A NULL in the first column of the first row counts as no data. So a query such as an
			// aggregate over no rows, which returns one NULL row, yields an empty list. Rows after
			// the first are not checked this way.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				Carrera inicial = new Carrera();
				inicial.setIdCarrera(cursor.getString(0));
				inicial.setNombre(cursor.getString(1));
				inicial.setActualizar(cursor.getInt(2));
				tablaCarrera.add(inicial);

				// MIENTRAS HAYA DATOS SIGUE AGREGANDO REGISTROS AL ARRAY LIST
				while (cursor.moveToNext()) {
					Carrera siguiente = new Carrera();
					siguiente.setIdCarrera(cursor.getString(0));
					siguiente.setNombre(cursor.getString(1));
					siguiente.setActualizar(cursor.getInt(2));
					tablaCarrera.add(siguiente);
				}

			}
		} catch (Exception e) {
			// Any read error discards the rows already mapped and returns an empty list, never a
			// partial one.
			ArrayList<Carrera> vacia = new ArrayList<Carrera>();
			return vacia;

		} finally {
			// The finally block also runs on the early return from catch, so the cursor and the
			// connection are closed after every call.
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (bdatosLocal.isOpen()) {
				
				bdatosLocal.close();
			}

		}
		return tablaCarrera;

	}
	

	
	/**
	 * Column order expected: integer stage id, name, kms (text), url, integer type, race id. This
	 * matches the etapas table, so "Select *" from it maps directly.
	 */
	public ArrayList<Etapa> crearArrayEtapa(String consulta) {
		
		
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,null);
			
		}
		
		SQLiteCursor cursor = (SQLiteCursor) bdatosLocal.rawQuery(consulta,
				null);
		ArrayList<Etapa> tablaEtapa = new ArrayList<Etapa>();

		try {
			// As in the race reader, a NULL first column on the first row gives an empty list.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				Etapa inicial = new Etapa();
				inicial.setID(cursor.getInt(0));
				inicial.setNombre(cursor.getString(1));
				inicial.setKms(cursor.getString(2));
				inicial.setUrl(cursor.getString(3));
				inicial.setTipo(cursor.getInt(4));
				inicial.setIdCarrera(cursor.getString(5));
				tablaEtapa.add(inicial);

				// MIENTRAS HAYA DATOS SIGUE AGREGANDO REGISTROS AL ARRAY LIST
				while (cursor.moveToNext()) {
					Etapa siguiente = new Etapa();
					siguiente.setID(cursor.getInt(0));
					siguiente.setNombre(cursor.getString(1));
					siguiente.setKms(cursor.getString(2));
					siguiente.setUrl(cursor.getString(3));
					siguiente.setTipo(cursor.getInt(4));
					siguiente.setIdCarrera(cursor.getString(5));
					tablaEtapa.add(siguiente);
				}

			}
		} catch (Exception e) {
			// Errors become an empty list, as in crearArrayCarrera.
			ArrayList<Etapa> vacia = new ArrayList<Etapa>();
			return vacia;

		} finally {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (bdatosLocal.isOpen()) {
				
				bdatosLocal.close();
			}

		}
		return tablaEtapa;

	}
	
	/**
	 * Column order expected: integer team id, name, url, race id, as in the equipos table. There
	 * is no catch here, so a read error propagates to the caller after the finally block closes
	 * the cursor and the connection.
	 */
	public ArrayList<Equipo> crearArrayEquipos(String consulta) {
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,null);
			
		}
		

		SQLiteCursor cursor = (SQLiteCursor) bdatosLocal.rawQuery(consulta,
				null);
		ArrayList<Equipo> tablaEquipos = new ArrayList<Equipo>();

		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				Equipo inicial = new Equipo();
				inicial.setID(cursor.getInt(0));
				inicial.setNombre(cursor.getString(1));
				inicial.setUrl(cursor.getString(2));
				inicial.setIdCarrera(cursor.getString(3));
				
				
				
				tablaEquipos.add(inicial);


				// MIENTRAS HAYA DATOS SIGUE AGREGANDO REGISTROS AL ARRAY LIST
				while (cursor.moveToNext()) {
					Equipo siguiente = new Equipo();
					siguiente.setID(cursor.getInt(0));
					siguiente.setNombre(cursor.getString(1));
					siguiente.setUrl(cursor.getString(2));
					siguiente.setIdCarrera(cursor.getString(3));
					
					
					tablaEquipos.add(siguiente);
				}

			}
		} finally // y se cierra el cursor
		{
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (bdatosLocal.isOpen()) {
				
				bdatosLocal.close();
			}
		}
		return tablaEquipos;

	}

	/**
	 * Column order expected: team id, race number, name, integer withdrawal flag, race id, as in
	 * the corredores table. Errors propagate to the caller, as in crearArrayEquipos.
	 */
	public ArrayList<Corredor> crearArrayCorredores(String consulta) {
		
		
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,null);
			
		}
		
		
		SQLiteCursor cursor = (SQLiteCursor) bdatosLocal.rawQuery(consulta,null);
		
		ArrayList<Corredor> tablaCorredores = new ArrayList<Corredor>();
		
		try 
		{
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				Corredor inicial = new Corredor();
				inicial.setIDEquipo(cursor.getInt(0));
				inicial.setDorsal(cursor.getInt(1));
				inicial.setNombre(cursor.getString(2));
				inicial.setAbandono(cursor.getInt(3));
				inicial.setIdCarrera(cursor.getString(4));
				tablaCorredores.add(inicial);


				// MIENTRAS HAYA DATOS SIGUE AGREGANDO REGISTROS AL ARRAY LIST
				while (cursor.moveToNext()) {
					Corredor siguiente = new Corredor();
					siguiente.setIDEquipo(cursor.getInt(0));
					siguiente.setDorsal(cursor.getInt(1));
					siguiente.setNombre(cursor.getString(2));
					siguiente.setAbandono(cursor.getInt(3));
					siguiente.setIdCarrera(cursor.getString(4));
					
					
					tablaCorredores.add(siguiente);
				}

			}
		}
		finally // y se cierra el cursor
		{
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (bdatosLocal.isOpen()) {
				
				bdatosLocal.close();
			}
		}
		return tablaCorredores;

	}
	
	/**
	 * Column order expected: position first, then stage id, name, time text and race id. A query
	 * on results must therefore list the columns in this order.
	 */
	public ArrayList<Resultados> crearArrayResults(String consulta) {
		
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,null);
			
		}
		
		SQLiteCursor cursor = (SQLiteCursor) bdatosLocal.rawQuery(consulta,null);
		ArrayList<Resultados> tablaResultados = new ArrayList<Resultados>();
		
		try 
		{
		    // A NULL first column on the first row gives an empty list; exceptions propagate after
		    // the cleanup in finally.
		    if (cursor.moveToFirst() && !cursor.isNull(0)) {
			Resultados inicial= new Resultados();
			inicial.setPosicion(cursor.getInt(0));
			inicial.setIDEtapa(cursor.getInt(1));
			inicial.setNombre(cursor.getString(2));
			inicial.setTiempo(cursor.getString(3));
			inicial.setIdCarrera(cursor.getString(4));
			
			
			
			tablaResultados.add(inicial);
			
			// MIENTRAS HAYA DATOS SIGUE AGREGANDO REGISTROS AL ARRAY LIST
			while (cursor.moveToNext()) {
				Resultados siguiente = new Resultados();
				siguiente.setPosicion(cursor.getInt(0));
				siguiente.setIDEtapa(cursor.getInt(1));
				siguiente.setNombre(cursor.getString(2));
				siguiente.setTiempo(cursor.getString(3));
				siguiente.setIdCarrera(cursor.getString(4));
				
				tablaResultados.add(siguiente);
			}

		}
	}
		finally
        {
           if (!cursor.isClosed()) { cursor.close();}
          
           if (bdatosLocal.isOpen()) {
           		bdatosLocal.close();}
        }
		return tablaResultados;

	}
	/**
	 * Column order expected: name, time text, integer position, race id, as in the general table.
	 */
	public ArrayList<General> crearArrayGeneral(String consulta) {
		
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,null);
			
		}
		
		SQLiteCursor cursor = (SQLiteCursor) bdatosLocal.rawQuery(consulta,null);
		ArrayList<General> tablaGeneral = new ArrayList<General>();
		try 
		{
		    if (cursor.moveToFirst() && !cursor.isNull(0)) {
			General inicial= new General();
			inicial.setNombre(cursor.getString(0));
			inicial.setTiempo(cursor.getString(1));
			inicial.setPosicion(cursor.getInt(2));
			inicial.setIdCarrera(cursor.getString(3));
			tablaGeneral.add(inicial);
			
			// MIENTRAS HAYA DATOS SIGUE AGREGANDO REGISTROS AL ARRAY LIST
			while (cursor.moveToNext()) {
				General siguiente = new General();
				siguiente.setNombre(cursor.getString(0));
				siguiente.setTiempo(cursor.getString(1));
				siguiente.setPosicion(cursor.getInt(2));
				siguiente.setIdCarrera(cursor.getString(3));
				tablaGeneral.add(siguiente);
			}

		}
	}
		finally
        {
           if (!cursor.isClosed()) { cursor.close();}
          
           if (bdatosLocal.isOpen()) {
           		bdatosLocal.close();}
        }
		return tablaGeneral;

	}
	
/**
 * Column order expected: name, integer points, race id. This layout is shared by all four points
 * tables, so one method reads whichever table the query names.
 */
public ArrayList<Puntos> crearArrayPuntos(String consulta) {
	
	if (!bdatosLocal.isOpen())
	{
		File directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
		bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,null);
		
	}
	
	SQLiteCursor cursor = (SQLiteCursor) bdatosLocal.rawQuery(consulta,null);
	ArrayList<Puntos> tablaPuntos = new ArrayList<Puntos>();
	try 
	{
	    if (cursor.moveToFirst() && !cursor.isNull(0)) {
		Puntos inicial= new Puntos();
		inicial.setNombre(cursor.getString(0));
		inicial.setPuntos(cursor.getInt(1));
		inicial.setIdCarrera(cursor.getString(2));
		tablaPuntos.add(inicial);
		
		// MIENTRAS HAYA DATOS SIGUE AGREGANDO REGISTROS AL ARRAY LIST
		while (cursor.moveToNext()) {
			Puntos siguiente = new Puntos();
			siguiente.setNombre(cursor.getString(0));
			siguiente.setPuntos(cursor.getInt(1));
			siguiente.setIdCarrera(cursor.getString(2));
			tablaPuntos.add(siguiente);
		}

	}
}
	finally
    {
       if (!cursor.isClosed()) { cursor.close();}
      
       if (bdatosLocal.isOpen()) {
       		bdatosLocal.close();}
    }
	return tablaPuntos;

}
	

	/**
	 * caso selects the ranking. 0 orders by puntuacion descending, 1 by tiempo ascending, 2 by
	 * ratio descending. Each of these filters on tipoJuego=caso and modo=target and returns at
	 * most 100 rows (LIMIT 0,100). Example: caso 1 with target 3 gives the rows with tipoJuego=1
	 * and modo=3, fastest first. The resultado table is not created by this class and must already
	 * exist.
	 */
	public SQLiteCursor getDataFromBBDD(int caso,int target) {
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
				null);
			
		}
		
		SQLiteCursor records = null;
		if (caso == 0) {
			records = (SQLiteCursor) bdatosLocal
					.rawQuery(
							"Select * from resultado where tipoJuego="+caso+ " and modo="+target + " order by puntuacion desc limit 0,100;",
							null);
			
		}
		else
			if (caso == 1) { // el que menos tiempo haya echo
				records = (SQLiteCursor) bdatosLocal
						.rawQuery(
								"Select * from resultado where tipoJuego="+caso + " and modo="+target+" order by tiempo asc limit 0,100;",
								null);
			}
			else
				if (caso == 2) { // el que mayor ratio haya echo
					records = (SQLiteCursor) bdatosLocal
							.rawQuery(
									"Select * from resultado where tipoJuego="+caso+" and modo="+target+" order by ratio desc limit 0,100;",
									null);
				}
				else // no actualizado
			 {
					// Any other caso ignores target and returns every row not yet marked subido,
					// with no limit.
					records = (SQLiteCursor) bdatosLocal
							.rawQuery(
									"Select * from resultado where subido=0;",
									null);

			}
			// The cursor and the connection stay open. The caller must close the cursor and can
			// then call cerrarBBDD.
			return records;
			
		
		
	}
	
	/**
	 * Returns users with the most recent access first. ultimoAcceso holds epoch milliseconds
	 * written by loadFile and updateFile. The cursor and the connection are left open for the
	 * caller.
	 */
	public SQLiteCursor getUserFromBBDD() {
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
				null);
			
		}
		
		SQLiteCursor records = null;
		records = (SQLiteCursor) bdatosLocal
					.rawQuery(
							"Select * from usuario order by ultimoAcceso DESC;",
							null);
			return records;

		
		
	}
	
	/**
	 * Returns the integer in the first column of the first opciones row, the sound flag kept by
	 * ActualizarOpciones. It returns 0 when there is no row or that value is NULL. The opciones
	 * table must exist; it is created on the first ActualizarOpciones call.
	 */
	public int getOpcionFromBBDD() {
		
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
				null);
			
		}
		int valor=0;
		SQLiteCursor records = null;
		records = (SQLiteCursor) bdatosLocal.rawQuery("Select * from opciones;",null);
		try {
			if (records.moveToFirst() && !records.isNull(0)) {
				valor= records.getInt(0);
				
			}
		}
		finally
        {
           // Only the cursor is closed here; the connection stays open after this call.
           if (!records.isClosed()) { records.close();}	
        }
			return valor;

		
		
	}

	/**
	 * metodo para insertar elementos en sus tablas correspondientes
	 * @param tablaCorredores: ArrayList con los datos
	 */
	public boolean loadCorredores(ArrayList<Corredor> tablaCorredores)
	{
		// Starts true and becomes false on any caught error. It then decides both the return value
		// and whether the transaction is committed.
		boolean inserccionCorrecta=true;
		try 
		{	
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			
			// The transaction begins before CREATE TABLE, so a failed load also undoes the table
			// creation along with the delete and the inserts.
			bdatosLocal.beginTransaction();
			bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS corredores (id_eq int(3) NOT NULL, dorsal int(3) NOT NULL, nombre_corredor varchar(100) NOT NULL, abandono int(1) NOT NULL DEFAULT '0', idCarrera varchar(15) NOT NULL);");
			// Only rows matching both the race and the team of the first element are cleared, so
			// the list should hold one team of one race. An empty list throws from get(0), which
			// the Throwable catch turns into false.
			bdatosLocal.execSQL("Delete from corredores where idCarrera=? and id_eq=?;",
					new Object[] { tablaCorredores.get(0).getIdCarrera(), tablaCorredores.get(0).getIDEquipo() });
			
			for (int i=0;i<tablaCorredores.size();i++)
			{
				// Values bind in the column order of the CREATE statement above: team id, race
				// number, name, withdrawal flag, race id.
				bdatosLocal.execSQL("Insert into corredores values(?,?,?,?,?) ;",
						new Object[] { tablaCorredores.get(i).getIDEquipo(),
						tablaCorredores.get(i).getDorsal(),
						tablaCorredores.get(i).getNombre(),
						tablaCorredores.get(i).getAbandono(),
						tablaCorredores.get(i).getIdCarrera() });
			}
			
			
		}
		
		catch (SQLException e) 
		{		inserccionCorrecta=false;
			// SQL errors are printed. Other throwables, such as the index error from an empty
			// list, only clear the flag.
			e.printStackTrace();
		}
		catch (Throwable e) 
		{
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		// The transaction is committed only when every statement ran. After a caught error it
		// is rolled back, so the rows from before the load stay.
		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();

		// The connection is closed after every load, so the next call on this instance reopens it.
		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
	
	/**
	 * Replaces all teams of one race. The race is taken from the first element, and an empty list
	 * ends in false with nothing changed.
	 */
	public boolean loadEquipos(ArrayList<Equipo> tablaEquipos)
	{
		boolean inserccionCorrecta=true;
		try 
		{
			
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			
			bdatosLocal.beginTransaction();
			bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS equipos (id_equipo int(3) NOT NULL,nombre_equipo varchar(100) NOT NULL,url varchar(20) DEFAULT NULL,idCarrera varchar(15) NOT NULL);");
			// Every team of that race is deleted, so the list must hold the race's full team set,
			// not only changed teams.
			bdatosLocal.execSQL("Delete from equipos where idCarrera=?;", new Object[] { tablaEquipos.get(0).getIdCarrera() });
			for (int i=0;i<tablaEquipos.size();i++)
			{
				// Bound in equipos column order: id, name, url, race id.
				bdatosLocal.execSQL("Insert into equipos values(?,?,?,?) ;",
						new Object[] { tablaEquipos.get(i).getID(), tablaEquipos.get(i).getNombre(),
						tablaEquipos.get(i).getUrl(), tablaEquipos.get(i).getIdCarrera() });
			}
			
			
			
		}
		
		catch (SQLException e) 
		{
			inserccionCorrecta=false;
			e.printStackTrace();
		}
		catch (Throwable e) 
		{
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();

		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
	/**
	 * Replaces the whole race list. Unlike the other loaders, it rejects null or empty input
	 * before opening anything.
	 */
	public boolean loadCarreras(ArrayList<Carrera> tablaCarreras)
	{
		boolean inserccionCorrecta=true;
		// Returns false without touching the database, so the stored race list survives an empty
		// download.
		if (tablaCarreras==null || tablaCarreras.size()<1) return false;
		
		
		try 
		{
			
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			
			bdatosLocal.beginTransaction();
			bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS carreras (idCarrera varchar(8) NOT NULL, Nombre varchar(100) NOT NULL, actualizar int(1) );");
			// WHERE 1 matches every row, so all races are removed, not just one race.
			bdatosLocal.execSQL("Delete from carreras where 1;");
			for (int i=0;i<tablaCarreras.size();i++)
			{
				bdatosLocal.execSQL("Insert into carreras values(?,?,?) ;",
						new Object[] { tablaCarreras.get(i).getIdCarrera(), tablaCarreras.get(i).getNombre(),
						tablaCarreras.get(i).getActualizar() });
			}
			
			
		}
		catch (SQLException e) 
		{
			inserccionCorrecta=false;
			e.printStackTrace();
		}
		catch (Throwable e) 
		{
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();

		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
	/**
	 * Replaces all stages of the race named by the first element. An empty list returns false and
	 * changes nothing.
	 */
	public boolean loadEtapas(ArrayList<Etapa> tablaEtapas)
	{
		boolean inserccionCorrecta=true;
		try 
		{
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			bdatosLocal.beginTransaction();
			bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS etapas (id_etapa int(2) NOT NULL,nombre_etapa varchar(100) NOT NULL,kms varchar(15) NOT NULL, url varchar(20) DEFAULT NULL,tipo int(11) NOT NULL,idCarrera varchar(15) NOT NULL);");
			// Clears every stage of that race before the inserts, inside the same transaction.
			bdatosLocal.execSQL("Delete from etapas where idCarrera=?;", new Object[] { tablaEtapas.get(0).getIdCarrera() });
			for (int i=0;i<tablaEtapas.size();i++)
			{
				// Bound in etapas column order: id, name, kms, url, type, race id.
				bdatosLocal.execSQL("Insert into etapas values(?,?,?,?,?,?) ;",
						new Object[] { tablaEtapas.get(i).getID(), tablaEtapas.get(i).getNombre(),
						tablaEtapas.get(i).getKms(), tablaEtapas.get(i).getUrl(),
						tablaEtapas.get(i).getTipo(), tablaEtapas.get(i).getIdCarrera() });
			}
			
			
			
		}
		
		catch (SQLException e) {
			inserccionCorrecta=false;
			e.printStackTrace();
		}
		catch (Throwable e) {
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();

		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
	/**
	 * Replaces all stage results of one race in one transaction, and returns false if any
	 * statement fails.
	 */
	public boolean loadResults(ArrayList<Resultados> tablaResults)
	{
		boolean inserccionCorrecta=true;
		try 
		{
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			bdatosLocal.beginTransaction();
			bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS results (id_etapa int(11) NOT NULL, posicion int(11) NOT NULL, nombre varchar(100) NOT NULL, tiempo varchar(50) NOT NULL, idCarrera varchar(20) NOT NULL, count int(6) NOT NULL) ;");
			// Deletes the race's results for every stage at once, so the list should hold the
			// results of all stages.
			bdatosLocal.execSQL("Delete from results where idCarrera=?;", new Object[] { tablaResults.get(0).getIdCarrera() });
		
			for (int i=0;i<tablaResults.size();i++)
			{
			
				// The table order puts the stage id before the position. The sixth column, count,
				// is the 1-based list index, not a field of the object: the third element is
				// stored with count 3.
				bdatosLocal.execSQL("Insert into results values(?,?,?,?,?,?) ;",
						new Object[] { tablaResults.get(i).getIDEtapa(), tablaResults.get(i).getPosicion(),
						tablaResults.get(i).getNombre(), tablaResults.get(i).getTiempo(),
						tablaResults.get(i).getIdCarrera(), (i+1) });

			}

		}
		
		catch (SQLException e) {
			inserccionCorrecta=false;
			e.printStackTrace();
		}
		catch (Throwable e) {
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();
		
		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
	/**
	 * Replaces the general classification of the race named by the first element. Same transaction
	 * and return rules as the other loaders.
	 */
	public boolean loadGeneral(ArrayList<General> tablaGeneral)
	{
		boolean inserccionCorrecta=true;
		try 
		{
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			bdatosLocal.beginTransaction();
			bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS general (nombre varchar(100) NOT NULL, tiempo varchar(50) NOT NULL, posicion int(4) NOT NULL, idCarrera varchar(20) NOT NULL) ;");
			// The whole classification of that race is deleted before the new rows go in.
			bdatosLocal.execSQL("Delete from general where idCarrera=?;", new Object[] { tablaGeneral.get(0).getIdCarrera() });
			for (int i=0;i<tablaGeneral.size();i++)
			{
			
				bdatosLocal.execSQL("Insert into general values(?,?,?,?);",
						new Object[] { tablaGeneral.get(i).getNombre(), tablaGeneral.get(i).getTiempo(),
						tablaGeneral.get(i).getPosicion(), tablaGeneral.get(i).getIdCarrera() });

			}

		}
		
		catch (SQLException e) {
			inserccionCorrecta=false;
			e.printStackTrace();
		}
		catch (Throwable e) {
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();
		
		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
/**
 * nombreTable chooses one of the identically shaped points tables, such as mountain or
 * regularidad. The name is spliced into the SQL text, so it must be a plain table name.
 */
public boolean loadPuntos(ArrayList<Puntos> tablaPuntos,String nombreTable)
{
	boolean inserccionCorrecta=true;
	try 
	{
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
				null);
			
		}
		bdatosLocal.beginTransaction();
		// Created on demand, so a name that CrearTablasInicio does not know still gets a table
		// with the three points columns.
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS "+nombreTable + " (nombre varchar(100) NOT NULL, puntos int(3) NOT NULL, idCarrera varchar(20) NOT NULL) ;");
		bdatosLocal.execSQL("Delete from "+nombreTable+" where idCarrera=?;", new Object[] { tablaPuntos.get(0).getIdCarrera() });
		for (int i=0;i<tablaPuntos.size();i++)
		{
		
			bdatosLocal.execSQL("Insert into "+nombreTable+" values(?,?,?);",
					new Object[] { tablaPuntos.get(i).getNombre(), tablaPuntos.get(i).getPuntos(),
					tablaPuntos.get(i).getIdCarrera() });

		}

	}
	
	catch (SQLException e) {
		inserccionCorrecta=false;
		e.printStackTrace();
	}
	catch (Throwable e) {
		inserccionCorrecta=false; // cualquier otro error también deshace la carga
	}

	if (inserccionCorrecta)
	bdatosLocal.setTransactionSuccessful();
	bdatosLocal.endTransaction();
	
	if (bdatosLocal.isOpen())
	bdatosLocal.close();

	return inserccionCorrecta;

}
	
	/**
	 * Records nombre in table tabla with the current time as ultimoAcceso. If sqlite_master shows
	 * no table with that name, it first creates one with the columns nick and ultimoAcceso.
	 */
	public boolean loadFile(String nombre,String tabla)
	{
		boolean inserccionCorrecta=true;
		Cursor records=null;
		try 
		{	
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			records = bdatosLocal
					  .rawQuery(
							     "Select count(*) from sqlite_master WHERE name ='"+tabla+"' and type='table'",
									null);
			records.moveToFirst();
			bdatosLocal.beginTransaction();
			
				// A count of 0 means the table is missing. The check runs inside the transaction,
				// so creating the table and inserting the user are committed together or not at
				// all.
				if (records.getInt(0) == 0)
				{
				
					bdatosLocal.execSQL("Create table "+tabla+" (nick varchar2(30),ultimoAcceso int(20));");
					// The count cursor has been read by now. The isClosed check below keeps it
					// from being closed twice.
					records.close();
				}
				 
			Calendar cal = Calendar.getInstance();
			// The table created here has no unique key, so INSERT OR REPLACE alone would add
			// duplicates. Deleting first leaves exactly one row per nick.
			bdatosLocal.execSQL("Delete from "+tabla+" where nick=?;", new Object[] { nombre });
			// The time is written into the SQL text as milliseconds since the epoch, taken from
			// Calendar.getTimeInMillis.
			bdatosLocal.execSQL("Insert or replace into "+tabla+" values(?,"+cal.getTimeInMillis()+");", new Object[] { nombre });
		
			}
		
		catch (SQLException e) 
		{
			inserccionCorrecta=false;
			e.printStackTrace();
		}
		catch (Throwable e) 
		{
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();
		if (!records.isClosed()) { records.close();}
		
		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
	/**
	 * Creates table tabla when it is missing, the same way loadFile does. It then sets
	 * ultimoAcceso to now for nick nombre in the usuario table, whatever tabla names. If nombre
	 * has no row, nothing changes and the method still returns true.
	 */
	public boolean updateFile(String nombre,String tabla)
	{
		boolean inserccionCorrecta=true;
		
		Cursor records=null;
		try 
		{
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			records = bdatosLocal
					  .rawQuery(
							     "Select count(*) from sqlite_master WHERE name ='"+tabla+"' and type='table'",
									null);
			records.moveToFirst();
			bdatosLocal.beginTransaction();
			
				if (records.getInt(0) == 0)
				{
				
					bdatosLocal.execSQL("Create table "+tabla+" (nick varchar2(30),ultimoAcceso int(20));");
					records.close();
				}
			Calendar cal = Calendar.getInstance();
			
			// Only the nick is bound; the timestamp is written into the SQL text, as in loadFile.
			bdatosLocal.execSQL("Update usuario set ultimoAcceso =  "+cal.getTimeInMillis() +" where nick =?;", new Object[] { nombre });
		}
		
		catch (SQLException e) 
		{
			inserccionCorrecta=false;
			e.printStackTrace();
		}
		catch (Throwable e) 
		{
			inserccionCorrecta=false; // cualquier otro error también deshace la carga
		}

		if (!records.isClosed()) 
			{ records.close();}

		if (inserccionCorrecta)
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();

		if (bdatosLocal.isOpen())
		bdatosLocal.close();

		return inserccionCorrecta;

	}
	
	/**
	 * Creates every table that the crearArray and load methods use, with the same definitions.
	 * Reads then work before any data has been loaded. IF NOT EXISTS keeps existing tables and
	 * their rows untouched.
	 */
	public void CrearTablasInicio ()
	{
		if (!bdatosLocal.isOpen())
		{
			File directorioBaseDatos;
			directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
			bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
				null);
			
		}
		bdatosLocal.beginTransaction();
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS results (id_etapa int(11) NOT NULL, posicion int(11) NOT NULL, nombre varchar(100) NOT NULL, tiempo varchar(50) NOT NULL, idCarrera varchar(20) NOT NULL, count int(6) NOT NULL) ;");
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS etapas (id_etapa int(2) NOT NULL,nombre_etapa varchar(100) NOT NULL,kms varchar(15) NOT NULL, url varchar(20) DEFAULT NULL,tipo int(11) NOT NULL,idCarrera varchar(15) NOT NULL);");
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS equipos (id_equipo int(3) NOT NULL,nombre_equipo varchar(100) NOT NULL,url varchar(20) DEFAULT NULL,idCarrera varchar(15) NOT NULL);");
		
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS carreras (idCarrera varchar(8) NOT NULL, Nombre varchar(100) NOT NULL, actualizar int(1) );");
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS general (nombre varchar(100) NOT NULL, tiempo varchar(50) NOT NULL, posicion int(4) NOT NULL, idCarrera varchar(20) NOT NULL) ;");
		// These four points tables share one layout; loadPuntos fills them by name.
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS mountain (nombre varchar(100) NOT NULL, puntos int(3) NOT NULL, idCarrera varchar(20) NOT NULL) ;");
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS regularidad (nombre varchar(100) NOT NULL, puntos int(3) NOT NULL, idCarrera varchar(20) NOT NULL) ;");
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS combinada (nombre varchar(100) NOT NULL, puntos int(3) NOT NULL, idCarrera varchar(20) NOT NULL) ;");
		bdatosLocal.execSQL("CREATE TABLE IF NOT EXISTS clasifequipos (nombre varchar(100) NOT NULL, puntos int(3) NOT NULL, idCarrera varchar(20) NOT NULL) ;");
		
		bdatosLocal
		.execSQL("CREATE TABLE IF NOT EXISTS corredores (id_eq int(3) NOT NULL, dorsal int(3) NOT NULL, nombre_corredor varchar(100) NOT NULL, abandono int(1) NOT NULL DEFAULT '0', idCarrera varchar(15) NOT NULL);");
		
		// Committed without a check, because there is no catch. An exception from any statement
		// leaves this method before reaching here.
		bdatosLocal.setTransactionSuccessful();
		bdatosLocal.endTransaction();
		if (bdatosLocal.isOpen())
		bdatosLocal.close();
	}
	
	/**
	 * Closes the connection left open by getDataFromBBDD, getUserFromBBDD or getOpcionFromBBDD.
	 */
	public void cerrarBBDD(){
		if (bdatosLocal.isOpen())
			bdatosLocal.close();
	}
	
	
	/**
	 * Stores the sound flag in the single opciones row. On first use it creates the table with one
	 * row of 0, which getOpcionFromBBDD then reads.
	 */
	public void ActualizarOpciones(int sonido)
	{
		
		Cursor records=null;
		try 
		{
			if (!bdatosLocal.isOpen())
			{
				File directorioBaseDatos;
				directorioBaseDatos = new File(Environment.getExternalStorageDirectory(),"/Cycling/data");
				bdatosLocal = SQLiteDatabase.openOrCreateDatabase(directorioBaseDatos,
					null);
				
			}
			records = bdatosLocal
					  .rawQuery(
							     "Select count(*) from sqlite_master WHERE name ='opciones' and type='table'",
									null);
			records.moveToFirst();
			bdatosLocal.beginTransaction();
				// A fresh table gets its one row right away, so the update below always has a row
				// to match.
				if (records.getInt(0) == 0)
				{
					bdatosLocal.execSQL("Create table opciones (  sonido int(1) default 0);");
					bdatosLocal.execSQL("Insert into opciones values(0);");
					records.close();
				}
			try{
				// Each branch changes only a row holding the opposite value, so passing the value
				// already stored updates nothing. Any sonido other than 1 takes the second branch
				// and replaces a stored 1: for example, sonido 2 turns a stored 1 into 2.
				if (sonido==1)
				bdatosLocal.execSQL("Update opciones set sonido="+sonido+" where sonido=0;");
				else
				bdatosLocal.execSQL("Update opciones set sonido="+sonido+" where sonido=1;");
	 
			}
			catch (Exception e)
			{
				// An update error is only printed. The finally block still commits, which keeps a
				// table created on this call.
				e.printStackTrace();
				
			}
			finally
			{
				// Committed unconditionally, so the table creation survives even when the update
				// failed.
				bdatosLocal.setTransactionSuccessful();
				bdatosLocal.endTransaction();
				if (!records.isClosed())
					{ records.close();}
				if (bdatosLocal.isOpen())
					bdatosLocal.close();	
			
			}
		}
		
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		finally 
		{

			// The outer finally repeats the inner cleanup. The isClosed and isOpen guards make
			// this second pass do nothing when the inner one already ran.
			if (!records.isClosed()) 
				{ records.close();}
			if (bdatosLocal.isOpen())
				bdatosLocal.close();
		}
		
		
	}

	
	
}
