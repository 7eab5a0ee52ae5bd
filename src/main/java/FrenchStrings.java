/**
 * Same slot order as EnglishStrings; the empty entries under //lvl, //cmplt, //gmovr and //hghscrs
 * still hold their positions.
 */
public class FrenchStrings {

	/**
	 * The championship description uses all 10 of its slots with text and no blank, so a longer
	 * wording has no spare line. The last entry " " occupies the slot of the English "while in
	 * game".
	 */
	public static final String[] strings = 
		{"EN PAUSE",
		 "TOUCHES INCORRECTES !",
		 "CONFIGURER TOUCHES",
		 "presents", //crds prma 
		 "Conçu et",
		 "développé par",
		 "", //lvl
		 "", //cmplt 
		 "", //gmovr
		 "", //hghscrs 
		 "DEMO", //demo 
		 "Retour", //bck
		 "Info", //mre
		 "Chargement", //loadng 
		 "CHOIX EQUIPE", //slctyrtm

		 "A GAGNE LE ", //wnthe
		 "CHAMPIONNAT", //pinshp

		 "SAUVEGARDE", //svd 
		 "PAS DE", //nprvs
		 "PARTIES SAUV.", //svdgms

		 "PROCH. MATCH", //nxtmch 
		 "SCORE FINAL", //fnlscr
		 "Contre",
		 "J  PTS", //pnts
		 
		 "GAUCHE = ", //lft
		 "DROITE = ", //rght
		 "HAUT = ", //up
		 "BAS = ", //dwn
		 "HAUT/GAUCHE = ", //uplft
		 "HAUT/DROITE = ", //uprght
		 "BAS/GAUCHE = ", //dnlft
		 "BAS/DROITE = ", //dnrght
		 "PASSE/TACLE = ", //psstcklshft
		 "TIR = ", //shtctklshft
		 "QUITTER LA PARTIE ?", //qtgm
		 "OUI", //yes
		 "NON", //no 

		 "MANCHESTER", //man
		 "MUNICH", //mnch
		 "MADRID", //mdrd
		 "BARCELONE", //brcln
		 "NEWCASTLE", //ncst
		 "MILAN", //mln
		 "MARSEILLE",
		 "EINDHOVEN",
		 
		 "SON", //sound
		 "CONFIGURER TOUCHES", //cnfgkey 
		 "NON", //off 
		 "OUI", //on 
		 
		 "Continuer", //cntn
		 "Commandes", //ctrls
		 "Quitter partie", //abrtg
		 "FORMAT COMMANDES",
		 "Touche de navigation",
		 "Rotation G/D ",
		 "Touche de navigation",
		 "direction",
		 "Fleche Gauche / 4 = ",
		 "Fleche Droite / 6 = ",
		 "Fleche Haut / 2  = ",
		 "* =",
		 "5 =",
		 "Touche De Selection = ",
		 "Pivoter a Gauche",
		 "Pivoter a Droite",
		 "Deplacer",
		 "Coup de Pied",
		 "Passe / Tacle",
		 "Pause",
		 "", //goals 
		 "BUT !",
		 "PENALTY !", 
		 "PARTIE RAPIDE",
		 "MATCH CHAMPIONNAT",
		 "INSTRUCTIONS",
		 "CHARGER PARTIE", 
		 "SON ",
		 "FUNLIGHT ",
		 "CREDITS",
		 "QUITTER",
		 "NULL", //nul
		 "JOUER LE PROCHAIN",
		 "MATCH", 
		 "SAUVEGARDER LE",
		 "CHAMPIONNAT",
		 "QUITTER LE",
		 "CHAMPIONNAT",
		 "Partie rapide:",
		 "joue un match amical",
		 "contre une équipe", 
		 "choisie au hasard.",
		 "", 
		 "Championnat:",
		 "l'objectif est",
		 "d'accumuler assez de",
		 "points dans le",
		 "championnat pour gagner",
		 "la coupe. Tu remporteras",
		 "3 points pour une",
		 "victoire, 1 point pour",
		 "une égalité et tu n'auras",
		 "aucun point si tu perds.", 
		 "Tche sél. gche :", 
		 "sélection",
		 "Tche sél. drte :",
		 "pause/reprendre partie",
		 " "
		};	
}
