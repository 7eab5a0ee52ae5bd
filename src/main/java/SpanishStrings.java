/**
 * Holds the Spanish user interface text as an array read by position, in the same order as the
 * English and French tables, so index 11 gives "Atrás" where English has "Back". Some slots keep
 * the English wording, such as "LEVEL ", "COMPLETE" and "CONTROL FORMAT". The slots marked sound
 * and cnfgkey are empty strings. Key labels end in ":" rather than " =", and the slot marked v
 * holds "-".
 */
public class SpanishStrings 
{
	    /**
	     * Accented characters such as "á" and "¡" are written directly in the source, so the
	     * compiler must read the file in the encoding it was saved in, or these entries come out
	     * garbled. Empty slots still count toward later indices.
	     */
	    public static final String[] strings = 
	    	{"PAUSA",
	    	 "¡TECLAS NO VÁLIDAS!",
	    	 "CAMBIAR TECLAS",
	    	 "presents", //crds prma 
	    	 "Diseñado y",
	    	 "creado por",
	    	 "LEVEL ", //lvl
	    	 "COMPLETE", //cmplt
	    	 "GAME OVER", //gmovr
	    	 "HIGH SCORES", //hgscrs 
	    	 "DEMO", //demo 
	    	 "Atrás", //bck 
	    	 "Más", //mre
	    	 "Cargando", //loadng 
	    	 "ELIGE EQUIPO", //slctyrtm

	    	 "GANA EL", //wnthe 
	    	 "CAMPEONATO", //pinshp

	    	 "GUARDADO", //svd 
	    	 "NO HAY", //nprvs 
	    	 "PARTIDAS GUARDADAS", //svdgms 

	    	 "SIGUIENTE PARTIDO", //nxtmch 
	    	 "RESULTADO", //fnlscr 
	    	 "-", //v
	    	 "J. PTOS. ", //pnts
	    	 
	    	 "IZDA.:", //lft
	    	 "DCHA.:", //rght
	    	 "ARRIBA:", //up
	    	 "ABAJO:", //dwn
	    	 "ARRIBA/IZDA.:", //uplft
	    	 "ARRIBA/DCHA.:", //uprght
	    	 "ABAJO/IZDA.:", //dnlft
	    	 "ABAJO/DCHA.:", //dnrght
	    	 "PASE/ENTRADA:", //psstcklshft
	    	 "DISPARO:", //shtctklshft
	    	 "¿ABANDONAS?", //qtgm
	    	 "SÍ", //yes
	    	 "NO", //no 

	    	 "MANCHESTER", //man
	    	 "MUNICH", //mnch
	    	 "MADRID", //mdrd
	    	 "BARCELONA", //brcln
	    	 "NEWCASTLE", //ncst
	    	 "MILÁN", //mln
	    	 "MARSELLA",
	    	 "EINDHOVEN",
	    	 
	    	 "", //sound
	    	 "", //cnfgkey 
	    	 "NO", //off 
	    	 "SÍ", //on 
	    	 
	    	 "Seguir", //cntn
	    	 "Controles", //ctrls
	    	 "Abandonar", //abrtg
	    	 "CONTROL FORMAT",
	    	 "Teclas de navegación:",
	    	 "mvto. rotativo I/D",
	    	 "Teclas de navegación:",
	    	 "mvto. direccional",
	    	 "Flecha Izda. / 4 =",
	    	 "Flecha Dcha. / 6 =",
	    	 "Flecha Arriba / 2 =",
	    	 "* =",
	    	 "5 =",
	    	 "Tecla Sel. Dcha. =",
	    	 "Girar a la Izda.",
	    	 "Girar a la Dcha.",
	    	 "Moverse",
	    	 "Tirar",
	    	 "Pasar/Entrada",
	    	 "Pausa", 
	    	 "", //goals 
	    	 "¡GOL!",
	    	 "¡PENALTI!",
	    	 "PARTIDA RÁPIDA",
	    	 "CAMPEONATO",
	    	 "INSTRUCCIONES",
	    	 "CARGAR PARTIDA", 
	    	 "SONIDO ",
	    	 "FUNLIGHT ",
	    	 "CRÉDITOS",
	    	 "SALIR",
	    	 "NULL", //nul
	    	 "JUGAR EL SIGUIENTE",
	    	 "PARTIDO", 
	    	 "GUARDAR EL",
	    	 "CAMPEONATO",
	    	 "ABANDONAR EL",
	    	 "CAMPEONATO",
	    	 "Partida rápida:",
	    	 "juega un encuentro",
	    	 "amistoso contra un", 
	    	 "equipo elegido al azar.",
	    	 "", 
	    	 "Campeonato:",
	    	 "el objetivo es ir",
	    	 "acumulando el mayor",
	    	 "número de puntos para",
	    	 "ganar el campeonato.",
	    	 "Recibes 3 puntos por",
	    	 "cada victoria, 1 por",
	    	 "empatar y ninguno si",
	    	 "pierdes.", 
	    	 "", 
	    	 "Tecla de sel. izquierda",
	    	 "Seleccionar",
	    	 "Tecla de sel. derecha",
	    	 "Hacer una pausa o volver",
	    	 "al juego"
	    	};	
}
