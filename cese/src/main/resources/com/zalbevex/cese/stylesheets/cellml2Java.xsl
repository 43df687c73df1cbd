<?xml version="1.0" encoding="UTF-8"?>
<!--
  cellml2Java.xsl: turns a CellML 1.0 model into the Java source of a model class.

  Parameters: packageName, className and baseClassName (a class of com.norvotro.cese.templates).

  Rules of the plain form it reads:
  - Connected variables have the same name in every component; a variable with an "in" interface
    is the one of that name declared elsewhere.
  - Variables named like a field of the base class (v, t, it, st, stl, tstim, bcl) are that field;
    the membrane potential is v and the time is t. An initial value of one of these is set in the
    constructor. dt and etime (the time step and the run length) belong to the base class alone.
  - Every other variable becomes a field with a getter; a variable that no equation computes also
    gets a setter, with its initial value as the field's.
  - An equation "x = expression" is computed in setCurrents(), in document order, so each
    expression must come after those it reads. An equation "d(x)/dt = expression" makes x a
    state variable, advanced by one forward Euler step of dt in doSimulate().
  - MathML: ci, cn, piecewise and apply with plus, minus, times, divide, rem, power, exp, ln, the
    comparisons, and and or; cn in e-notation.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:c="http://www.cellml.org/cellml/1.0#" xmlns:m="http://www.w3.org/1998/Math/MathML">

  <xsl:output method="text"/>

  <xsl:param name="packageName"/>
  <xsl:param name="className"/>
  <xsl:param name="baseClassName"/>

  <xsl:variable name="baseFields" select="' v t it st stl tstim bcl '"/>
  <xsl:variable name="operators"
      select="' plus=+ minus=- times=* divide=/ rem=% lt=&lt; leq=&lt;= gt=&gt; geq=&gt;= eq=== neq=!= and=&amp;&amp; or=|| '"/>

  <!-- The equations of the model: algebraic ones, by the name they compute, and time derivatives -->
  <xsl:key name="computed" match="m:math/m:apply[m:eq]/m:ci[count(preceding-sibling::*) = 1]" use="normalize-space()"/>
  <xsl:variable name="algebraic" select="//c:component/m:math/m:apply[m:eq][*[2][self::m:ci]]"/>
  <xsl:variable name="derivatives" select="//c:component/m:math/m:apply[m:eq][*[2]/m:diff]"/>

  <!-- The variables declared here: no "in" interface and no field of the base class -->
  <xsl:variable name="own" select="//c:component/c:variable[not(@public_interface = 'in'
      or @private_interface = 'in' or contains($baseFields, concat(' ', @name, ' ')))]"/>

  <xsl:template match="/c:model">
    <xsl:text>package </xsl:text><xsl:value-of select="$packageName"/><xsl:text>;

import com.norvotro.cese.templates.</xsl:text><xsl:value-of select="$baseClassName"/><xsl:text>;

import java.io.Serializable;

/**
 * The CellML model </xsl:text><xsl:value-of select="@name"/><xsl:text>, converted by cellml2Java.xsl.
 */

public class </xsl:text><xsl:value-of select="$className"/><xsl:text> extends </xsl:text>
    <xsl:value-of select="$baseClassName"/><xsl:text>
        implements Serializable {
    /*
     * Model parameters and state variables:
     */
</xsl:text>
    <xsl:for-each select="$own[not(key('computed', @name))]">
      <xsl:text>
    protected double </xsl:text><xsl:value-of select="@name"/>
      <xsl:if test="@initial_value"> = <xsl:value-of select="@initial_value"/></xsl:if>
      <xsl:text>; // </xsl:text><xsl:value-of select="@units"/><xsl:text>

    public void set</xsl:text><xsl:value-of select="@name"/>(double <xsl:value-of select="@name"/>
      <xsl:text>) {
        this.</xsl:text><xsl:value-of select="@name"/> = <xsl:value-of select="@name"/><xsl:text>;
    }
</xsl:text>
      <xsl:call-template name="getter"/>
    </xsl:for-each>
    <xsl:text>

    //----- OUTPUT VARIABLES ---------------------------------------
</xsl:text>
    <xsl:for-each select="$own[key('computed', @name)]">
      <xsl:text>
    private double </xsl:text><xsl:value-of select="@name"/>; // <xsl:value-of select="@units"/>
      <xsl:text>
</xsl:text>
      <xsl:call-template name="getter"/>
    </xsl:for-each>
    <xsl:text>    //--------------------------------------------------------------

    /**
     * Constructs the model.
     */
    public </xsl:text><xsl:value-of select="$className"/><xsl:text>() {
</xsl:text>
    <xsl:for-each select="//c:component/c:variable[@initial_value and not(@public_interface = 'in'
        or @private_interface = 'in') and contains($baseFields, concat(' ', @name, ' '))]">
      <xsl:text>        this.</xsl:text><xsl:value-of select="@name"/> = <xsl:value-of select="@initial_value"/>
      <xsl:text>;
</xsl:text>
    </xsl:for-each>
    <xsl:text>    }

    /**
     * Computes the algebraic equations of the model.
     */
    protected void setCurrents() {
</xsl:text>
    <xsl:for-each select="$algebraic">
      <xsl:text>        </xsl:text><xsl:apply-templates select="*[2]"/> = <xsl:apply-templates select="*[3]"/>
      <xsl:text>;
</xsl:text>
    </xsl:for-each>
    <xsl:text>    }

    /**
     * This method calls setCurrents method and advances every state variable
     * by one forward Euler step of dt.
     */
    protected void doSimulate() {

        setCurrents();
</xsl:text>
    <xsl:for-each select="$derivatives">
      <xsl:choose>
        <xsl:when test="normalize-space(*[2]/m:ci) = 'v'">        this.dvdtnew = </xsl:when>
        <xsl:otherwise>        double d_<xsl:value-of select="normalize-space(*[2]/m:ci)"/> = </xsl:otherwise>
      </xsl:choose>
      <xsl:apply-templates select="*[3]"/>
      <xsl:text>;
</xsl:text>
    </xsl:for-each>
    <xsl:text>
        // Set new values for next time step
</xsl:text>
    <xsl:for-each select="$derivatives">
      <xsl:variable name="x" select="normalize-space(*[2]/m:ci)"/>
      <xsl:choose>
        <xsl:when test="$x = 'v'">
          <xsl:text>        this.vnew = this.v + this.dvdtnew * this.dt;
        this.v = this.vnew;
        this.dvdt = this.dvdtnew;
</xsl:text>
        </xsl:when>
        <xsl:otherwise>        this.<xsl:value-of select="$x"/> = this.<xsl:value-of select="$x"/> + d_<xsl:value-of
            select="$x"/><xsl:text> * this.dt;
</xsl:text>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
    <xsl:text>        this.t = this.t + this.dt;
    }
}
</xsl:text>
  </xsl:template>

  <xsl:template name="getter">
    <xsl:text>
    public double get</xsl:text><xsl:value-of select="@name"/><xsl:text>() {
        return this.</xsl:text><xsl:value-of select="@name"/><xsl:text>;
    }
</xsl:text>
  </xsl:template>

  <xsl:template match="m:ci">this.<xsl:value-of select="normalize-space()"/></xsl:template>

  <!-- A number without a point or exponent gets ".0", so that 1/2 is not an integer division -->
  <xsl:template match="m:cn">
    <xsl:value-of select="normalize-space()"/>
    <xsl:if test="not(contains(., '.') or contains(., 'e') or contains(., 'E'))">.0</xsl:if>
  </xsl:template>

  <xsl:template match="m:cn[m:sep]">
    <xsl:value-of select="concat(normalize-space(text()[1]), 'E', normalize-space(text()[2]))"/>
  </xsl:template>

  <xsl:template match="m:piecewise">
    <xsl:text>(</xsl:text>
    <xsl:for-each select="m:piece">
      <xsl:apply-templates select="*[2]"/> ? <xsl:apply-templates select="*[1]"/> : <xsl:text/>
    </xsl:for-each>
    <xsl:choose>
      <xsl:when test="m:otherwise"><xsl:apply-templates select="m:otherwise/*"/></xsl:when>
      <xsl:otherwise>Double.NaN</xsl:otherwise>
    </xsl:choose>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="m:apply">
    <xsl:variable name="op" select="local-name(*[1])"/>
    <xsl:variable name="symbol" select="substring-before(substring-after($operators, concat(' ', $op, '=')), ' ')"/>
    <xsl:choose>
      <xsl:when test="$op = 'power'">Math.pow(<xsl:apply-templates select="*[2]"/>, <xsl:apply-templates select="*[3]"/>)</xsl:when>
      <xsl:when test="$op = 'exp'">Math.exp(<xsl:apply-templates select="*[2]"/>)</xsl:when>
      <xsl:when test="$op = 'ln'">Math.log(<xsl:apply-templates select="*[2]"/>)</xsl:when>
      <xsl:when test="$symbol = ''">
        <xsl:message terminate="yes">cellml2Java.xsl: unsupported MathML operator <xsl:value-of select="$op"/></xsl:message>
      </xsl:when>
      <xsl:when test="count(*) = 2">(<xsl:value-of select="$symbol"/><xsl:apply-templates select="*[2]"/>)</xsl:when>
      <xsl:otherwise>
        <xsl:text>(</xsl:text>
        <xsl:for-each select="*[position() > 1]">
          <xsl:if test="position() > 1"><xsl:value-of select="concat(' ', $symbol, ' ')"/></xsl:if>
          <xsl:apply-templates select="."/>
        </xsl:for-each>
        <xsl:text>)</xsl:text>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

</xsl:stylesheet>
