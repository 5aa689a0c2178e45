-- Sample data of the race-data server's stand-in (stubs/servidor): plain, made-up rows with the
-- tables and columns that the app's queries and ProcesarDatos read. idCarrera holds the race's name.
CREATE TABLE carreras (idCarrera VARCHAR(8), Nombre VARCHAR(100), actualizar INT, peso INT);
CREATE TABLE etapas (id_etapa INT, nombre_etapa VARCHAR(100), kms VARCHAR(15), url VARCHAR(20), tipo INT, idCarrera VARCHAR(20));
CREATE TABLE equipos (id_equipo INT, nombre_equipo VARCHAR(100), url VARCHAR(20), idCarrera VARCHAR(20));
CREATE TABLE corredores (id_eq INT, dorsal INT, nombre_corredor VARCHAR(100), abandono INT, idCarrera VARCHAR(20));
CREATE TABLE general (nombre VARCHAR(100), tiempo VARCHAR(50), posicion INT, idCarrera VARCHAR(20));
CREATE TABLE mountain (nombre VARCHAR(100), puntos INT, idCarrera VARCHAR(20));
CREATE TABLE regularidad (nombre VARCHAR(100), puntos INT, idCarrera VARCHAR(20));
CREATE TABLE combinada (nombre VARCHAR(100), puntos INT, idCarrera VARCHAR(20));
CREATE TABLE clasifequipos (nombre VARCHAR(100), puntos INT, idCarrera VARCHAR(20));
CREATE TABLE results (id_etapa INT, posicion INT, nombre VARCHAR(100), tiempo VARCHAR(50), idCarrera VARCHAR(20));
CREATE TABLE notificaciones ("not" INT, mensajeES VARCHAR(200), mensajeEN VARCHAR(200), etapa INT);

INSERT INTO carreras VALUES ('1', 'Giro 2015', 0, 2), ('2', 'Vuelta 2015', 0, 1);
INSERT INTO etapas VALUES (1, 'Costa - Puerto', '17,6 km', 'perfil1.jpg', 0, 'Giro 2015'),
 (2, 'Puerto - Llanura', '177 km', 'perfil2.jpg', 1, 'Giro 2015'),
 (3, 'Descanso', '0 km', 'perfil3.jpg', 4, 'Giro 2015'),
 (4, 'Valle - Alto del Lago', '185 km', 'perfil4.jpg', 3, 'Giro 2015');
INSERT INTO equipos VALUES (0, 'Equipo Azul', 'e1.jpg', 'Giro 2015'), (1, 'Equipo Verde', 'e2.jpg', 'Giro 2015'), (2, 'Equipo Rojo', 'e3.jpg', 'Giro 2015');
INSERT INTO corredores VALUES
 (2, 28, 'Xavi Duran', 0, 'Giro 2015'),
 (2, 27, 'Walter Cruz', 0, 'Giro 2015'),
 (2, 26, 'Victor Leon', 0, 'Giro 2015'),
 (2, 25, 'Ulises Paz', 1, 'Giro 2015'),
 (2, 24, 'Tomas Gil', 0, 'Giro 2015'),
 (2, 23, 'Sergio Mora', 0, 'Giro 2015'),
 (2, 22, 'Raul Toro', 0, 'Giro 2015'),
 (2, 21, 'Quique Sanz', 0, 'Giro 2015'),
 (0, 8, 'Hugo Salas', 0, 'Giro 2015'),
 (0, 7, 'Gael Ortiz', 0, 'Giro 2015'),
 (0, 6, 'Fabio Rey', 0, 'Giro 2015'),
 (0, 5, 'Elias Prado', 1, 'Giro 2015'),
 (0, 4, 'Dario Luna', 0, 'Giro 2015'),
 (0, 3, 'Carlos Mena', 0, 'Giro 2015'),
 (0, 2, 'Bruno Vidal', 0, 'Giro 2015'),
 (0, 1, 'Adrian Soto', 0, 'Giro 2015'),
 (1, 18, 'Pablo Rios', 0, 'Giro 2015'),
 (1, 17, 'Oscar Vela', 0, 'Giro 2015'),
 (1, 16, 'Nico Bravo', 0, 'Giro 2015'),
 (1, 15, 'Mario Cano', 1, 'Giro 2015'),
 (1, 14, 'Luis Navas', 0, 'Giro 2015'),
 (1, 13, 'Kevin Lago', 0, 'Giro 2015'),
 (1, 12, 'Jorge Pinto', 0, 'Giro 2015'),
 (1, 11, 'Ivan Roldan', 0, 'Giro 2015');
INSERT INTO general VALUES ('Adrian Soto', '45h 12m 03s', 1, 'Giro 2015'),
 ('Jorge Pinto', '+ 0m 12s', 2, 'Giro 2015'),
 ('Sergio Mora', '+ 0m 47s', 3, 'Giro 2015'),
 ('Dario Luna', '+ 1m 05s', 4, 'Giro 2015'),
 ('Mario Cano', '+ 1m 58s', 5, 'Giro 2015'),
 ('Victor Leon', '+ 2m 30s', 6, 'Giro 2015'),
 ('Gael Ortiz', '+ 3m 14s', 7, 'Giro 2015'),
 ('Pablo Rios', '+ 4m 02s', 8, 'Giro 2015');
INSERT INTO mountain VALUES ('Gael Ortiz', 33, 'Giro 2015'), ('Mario Cano', 42, 'Giro 2015'), ('Sergio Mora', 51, 'Giro 2015'), ('Adrian Soto', 60, 'Giro 2015');
INSERT INTO regularidad VALUES ('Gael Ortiz', 113, 'Giro 2015'), ('Mario Cano', 122, 'Giro 2015'), ('Sergio Mora', 131, 'Giro 2015'), ('Adrian Soto', 140, 'Giro 2015');
INSERT INTO combinada VALUES ('Pablo Rios', 33, 'Giro 2015'), ('Victor Leon', 26, 'Giro 2015'), ('Dario Luna', 19, 'Giro 2015'), ('Jorge Pinto', 12, 'Giro 2015');
INSERT INTO clasifequipos VALUES ('Equipo Azul', 162540, 'Giro 2015'), ('Equipo Verde', 162391, 'Giro 2015'), ('Equipo Rojo', 162488, 'Giro 2015');
INSERT INTO results VALUES
 (1, 1, 'Jorge Pinto', '4h 05m 11s', 'Giro 2015'),
 (1, 2, 'Sergio Mora', 'm.t.', 'Giro 2015'),
 (1, 3, 'Dario Luna', '+ 0m 04s', 'Giro 2015'),
 (1, 4, 'Mario Cano', '+ 0m 09s', 'Giro 2015'),
 (1, 5, 'Victor Leon', '+ 0m 21s', 'Giro 2015'),
 (2, 1, 'Sergio Mora', '4h 05m 11s', 'Giro 2015'),
 (2, 2, 'Dario Luna', 'm.t.', 'Giro 2015'),
 (2, 3, 'Mario Cano', '+ 0m 04s', 'Giro 2015'),
 (2, 4, 'Victor Leon', '+ 0m 09s', 'Giro 2015'),
 (2, 5, 'Gael Ortiz', '+ 0m 21s', 'Giro 2015'),
 (4, 1, 'Mario Cano', '4h 05m 11s', 'Giro 2015'),
 (4, 2, 'Victor Leon', 'm.t.', 'Giro 2015'),
 (4, 3, 'Gael Ortiz', '+ 0m 04s', 'Giro 2015'),
 (4, 4, 'Pablo Rios', '+ 0m 09s', 'Giro 2015'),
 (4, 5, 'Adrian Soto', '+ 0m 21s', 'Giro 2015');
INSERT INTO etapas VALUES (1, 'Playa - Bahia', '7,4 km', 'perfil1.jpg', 0, 'Vuelta 2015'),
 (2, 'Bahia - Colina', '158,7 km', 'perfil2.jpg', 2, 'Vuelta 2015'),
 (3, 'Descanso', '0 km', 'perfil3.jpg', 4, 'Vuelta 2015'),
 (4, 'Meseta - Sierra Alta', '204 km', 'perfil4.jpg', 3, 'Vuelta 2015');
INSERT INTO equipos VALUES (0, 'Equipo Azul', 'e1.jpg', 'Vuelta 2015'), (1, 'Equipo Verde', 'e2.jpg', 'Vuelta 2015'), (2, 'Equipo Rojo', 'e3.jpg', 'Vuelta 2015');
INSERT INTO corredores VALUES
 (2, 28, 'Xavi Duran', 0, 'Vuelta 2015'),
 (2, 27, 'Walter Cruz', 0, 'Vuelta 2015'),
 (2, 26, 'Victor Leon', 0, 'Vuelta 2015'),
 (2, 25, 'Ulises Paz', 1, 'Vuelta 2015'),
 (2, 24, 'Tomas Gil', 0, 'Vuelta 2015'),
 (2, 23, 'Sergio Mora', 0, 'Vuelta 2015'),
 (2, 22, 'Raul Toro', 0, 'Vuelta 2015'),
 (2, 21, 'Quique Sanz', 0, 'Vuelta 2015'),
 (0, 8, 'Hugo Salas', 0, 'Vuelta 2015'),
 (0, 7, 'Gael Ortiz', 0, 'Vuelta 2015'),
 (0, 6, 'Fabio Rey', 0, 'Vuelta 2015'),
 (0, 5, 'Elias Prado', 1, 'Vuelta 2015'),
 (0, 4, 'Dario Luna', 0, 'Vuelta 2015'),
 (0, 3, 'Carlos Mena', 0, 'Vuelta 2015'),
 (0, 2, 'Bruno Vidal', 0, 'Vuelta 2015'),
 (0, 1, 'Adrian Soto', 0, 'Vuelta 2015'),
 (1, 18, 'Pablo Rios', 0, 'Vuelta 2015'),
 (1, 17, 'Oscar Vela', 0, 'Vuelta 2015'),
 (1, 16, 'Nico Bravo', 0, 'Vuelta 2015'),
 (1, 15, 'Mario Cano', 1, 'Vuelta 2015'),
 (1, 14, 'Luis Navas', 0, 'Vuelta 2015'),
 (1, 13, 'Kevin Lago', 0, 'Vuelta 2015'),
 (1, 12, 'Jorge Pinto', 0, 'Vuelta 2015'),
 (1, 11, 'Ivan Roldan', 0, 'Vuelta 2015');
INSERT INTO general VALUES ('Dario Luna', '45h 12m 03s', 1, 'Vuelta 2015'),
 ('Mario Cano', '+ 0m 12s', 2, 'Vuelta 2015'),
 ('Victor Leon', '+ 0m 47s', 3, 'Vuelta 2015'),
 ('Gael Ortiz', '+ 1m 05s', 4, 'Vuelta 2015'),
 ('Pablo Rios', '+ 1m 58s', 5, 'Vuelta 2015'),
 ('Adrian Soto', '+ 2m 30s', 6, 'Vuelta 2015'),
 ('Jorge Pinto', '+ 3m 14s', 7, 'Vuelta 2015'),
 ('Sergio Mora', '+ 4m 02s', 8, 'Vuelta 2015');
INSERT INTO mountain VALUES ('Jorge Pinto', 33, 'Vuelta 2015'), ('Pablo Rios', 42, 'Vuelta 2015'), ('Victor Leon', 51, 'Vuelta 2015'), ('Dario Luna', 60, 'Vuelta 2015');
INSERT INTO regularidad VALUES ('Jorge Pinto', 113, 'Vuelta 2015'), ('Pablo Rios', 122, 'Vuelta 2015'), ('Victor Leon', 131, 'Vuelta 2015'), ('Dario Luna', 140, 'Vuelta 2015');
INSERT INTO combinada VALUES ('Sergio Mora', 33, 'Vuelta 2015'), ('Adrian Soto', 26, 'Vuelta 2015'), ('Gael Ortiz', 19, 'Vuelta 2015'), ('Mario Cano', 12, 'Vuelta 2015');
INSERT INTO clasifequipos VALUES ('Equipo Azul', 162540, 'Vuelta 2015'), ('Equipo Verde', 162391, 'Vuelta 2015'), ('Equipo Rojo', 162488, 'Vuelta 2015');
INSERT INTO results VALUES
 (1, 1, 'Mario Cano', '4h 05m 11s', 'Vuelta 2015'),
 (1, 2, 'Victor Leon', 'm.t.', 'Vuelta 2015'),
 (1, 3, 'Gael Ortiz', '+ 0m 04s', 'Vuelta 2015'),
 (1, 4, 'Pablo Rios', '+ 0m 09s', 'Vuelta 2015'),
 (1, 5, 'Adrian Soto', '+ 0m 21s', 'Vuelta 2015'),
 (2, 1, 'Victor Leon', '4h 05m 11s', 'Vuelta 2015'),
 (2, 2, 'Gael Ortiz', 'm.t.', 'Vuelta 2015'),
 (2, 3, 'Pablo Rios', '+ 0m 04s', 'Vuelta 2015'),
 (2, 4, 'Adrian Soto', '+ 0m 09s', 'Vuelta 2015'),
 (2, 5, 'Jorge Pinto', '+ 0m 21s', 'Vuelta 2015'),
 (4, 1, 'Pablo Rios', '4h 05m 11s', 'Vuelta 2015'),
 (4, 2, 'Adrian Soto', 'm.t.', 'Vuelta 2015'),
 (4, 3, 'Jorge Pinto', '+ 0m 04s', 'Vuelta 2015'),
 (4, 4, 'Sergio Mora', '+ 0m 09s', 'Vuelta 2015'),
 (4, 5, 'Dario Luna', '+ 0m 21s', 'Vuelta 2015');
INSERT INTO notificaciones VALUES (1, 'Resultados de la etapa disponibles', 'Stage results available', 1);
