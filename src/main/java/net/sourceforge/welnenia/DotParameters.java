/*
 * Holds the options for running the dot command and showing its output as public mutable fields
 * with defaults. The constructors set only the file and command fields; all others keep their
 * defaults until changed directly.
 */
package net.sourceforge.welnenia;

import java.io.File;

public class DotParameters {
	public File dotFile;
	public File outputFile = null;
	public String dotCommand = "dot";
	public String graphSize = "12.8,10.24";
	public String highLightCurrentState = null;
	public String highLightNextStates = null;
	public String outputType = "png";
	public String showCommand = null;
	public String showHistory = null;
	public String transitionColor = "black";
	public String transitionComments = "black";
	
	/**
	 * The given values replace the defaults, null included.
	 */
	public DotParameters(File dotFile, String dotCommand, String outputType, File outputFile, String showCommand){
		this.dotFile = dotFile;
		this.dotCommand = dotCommand;
		this.outputType = outputType;
		this.outputFile = outputFile;
		this.showCommand = showCommand;
	}

	/**
	 * outputFile stays null here.
	 */
	public DotParameters(String dotFileName){
		this.dotFile = new File(dotFileName);
	}

	public DotParameters(String dotFileName, String outputFileName){
		this.dotFile = new File(dotFileName);
		this.outputFile = new File(outputFileName);
	}

}
